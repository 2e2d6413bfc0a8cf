package jp.co.welrenix.closedroom;

/**
 * The game state under the name some scenes reach it by.
 */
class Game {
    static GameState getInstance() {
        return GameState.getInstance();
    }
}
