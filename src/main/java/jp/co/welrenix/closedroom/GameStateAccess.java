package jp.co.welrenix.closedroom;

/**
 * The game state under the name some scenes reach it by.
 */
class GameStateAccess {
    static GameState getGameState() {
        return GameState.getInstance();
    }
}
