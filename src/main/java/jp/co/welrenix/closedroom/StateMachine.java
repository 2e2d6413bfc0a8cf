package jp.co.welrenix.closedroom;

/**
 * Base state machine class.
 * Provides state cycling (forward/backward) and a linear interpolation helper.
 */
public class StateMachine {

    int step;
    int state;

    /**
     * Linear interpolation: moves from {@code from} to {@code to} as {@code t} goes from 0 to {@code total}.
     */
    double lerp(double t, double total, double from, double to) {
        // total must be nonzero: with 0 the double division gives NaN or infinity, not an
        // exception. Example: lerp(5, 10, 0, 100) = 0.5*0 + 0.5*100 = 50.
        return (total - t) / total * from + t / total * to;
    }

    void onEnter() {}

    void onDraw() {}

    /** Set state; step follows it, as onDraw reads the view from getStep(). */
    void setState(int newState) {
        setStateAndStep(newState, newState);
    }

    /** Set both state and step. */
    void setStateAndStep(int newState, int newStep) {
        this.state = newState;
        setStep(newStep);
    }

    /**
     * Advance or reverse through state groups (increments of 10).
     * 10→20→30→40→10 forward; 40→30→20→10→40 backward.
     */
    void cycleState(boolean forward) {
        // A state other than 10, 20, 30 or 40 is left unchanged and keeps its step; a matched
        // state goes through setState, so step becomes the new state.
        int currentState = getState();
        if (forward) {
            switch (currentState) {
                case 10: setState(20); break;
                case 20: setState(30); break;
                case 30: setState(40); break;
                case 40: setState(10); break;
            }
        } else {
            switch (currentState) {
                case 10: setState(40); break;
                case 20: setState(10); break;
                case 30: setState(20); break;
                case 40: setState(30); break;
            }
        }
    }

    void setStep(int newStep) {
        this.step = newStep;
    }

    int getState() {
        return this.state;
    }

    int getStep() {
        return this.step;
    }
}
