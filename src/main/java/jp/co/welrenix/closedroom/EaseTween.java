/*
 * Holds an eased-out value for scene animations: start() sets the range and step count,
 * stepForward and stepBack move one step, and getValue maps the current step onto the curve.
 */
package jp.co.welrenix.closedroom;

/**
 * A value that eases out from a start to an end over a number of steps, moved one step a frame
 * by the scene.
 */
class EaseTween {
    private int steps;
    private int end;
    private int start;
    private int currentStep;

    /** Puts the tween at step 0, that is at its start value. */
    void start(int steps, int end, int start) {
        this.steps = steps;
        this.end = end;
        this.start = start;
        this.currentStep = 0;
    }

    /**
     * Quadratic ease-out: with t the fraction of steps still left, the value is start + (end -
     * start)(1 - t²); e.g. steps 6, step 3, start 0, end 100 gives t 0.5 and 75.
     */
    float getValue() {
        float t = 1.0f - (float) currentStep / steps;
        return start + (end - start) * (1.0f - t * t);
    }

    int getCurrentStep() {
        return currentStep;
    }

    /** True once at the end, on every call from then on. */
    boolean stepForward() {
        if (currentStep < steps) {
            currentStep++;
        }
        return currentStep == steps;
    }

    /** True once back at the start, on every call from then on. */
    boolean stepBack() {
        if (currentStep > 0) {
            currentStep--;
        }
        return currentStep == 0;
    }
}
