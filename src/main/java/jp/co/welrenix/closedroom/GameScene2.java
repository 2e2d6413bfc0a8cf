/*
 * Draws the screen chosen by the step inherited from StateMachine: step 0 fills it black, step 1
 * adds a title and a looping character animation, and any other step, such as 10 to 40 from
 * cycleState, draws nothing.
 */
package jp.co.welrenix.closedroom;

import jp.co.welrenix.engine.Sprite;
import jp.co.welrenix.engine.SpriteRenderer;

/**
 * Scene drawn on a black screen; in step 1 it also shows a title and an animated character.
 */
public class GameScene2 extends StateMachine {

    Sprite characterImage;
    Sprite titleImage;
    int frameCount;

    @Override
    void onEnter() {
        GameState.getInstance().setScene(0,
            GameState.getInstance().menuScene);
    }

    @Override
    void onDraw() {
        int step = getStep();
        SpriteRenderer renderer = SpriteRenderer.getInstance();
        renderer.resetZoom();

        if (step == 0) {
            // Black background
            renderer.setFillColor(0, 0, 0);
            renderer.fillRect(0.0f, 0.0f,
                GameState.getInstance().getScreenWidth(),
                GameState.getInstance().getScreenHeight());
        } else if (step == 1) {
            // Background + title + animated character
            renderer.setFillColor(0, 0, 0);
            renderer.fillRect(0.0f, 0.0f,
                GameState.getInstance().getScreenWidth(),
                GameState.getInstance().getScreenHeight());

            int innerWidth = GameState.getInstance().getScreenWidth() * 90 / 100;
            int offX = (GameState.getInstance().getScreenWidth() - innerWidth) / 2;
            // offY is 6 above mid-height: a height of 480 gives 234, so the title sits at y 198
            // and the character at y 204, each 12 to one side of the horizontal centre.
            int offY = (GameState.getInstance().getScreenHeight() / 2) - 6;

            renderer.setFillColor(255, 255, 255);
            renderer.drawTextureAnchored(titleImage,
                GameState.getInstance().getScreenWidth() / 2 - 12,
                offY - 36, 2);
            // Integer division holds each frame for two counts and % 7 loops over frames 0 to 6:
            // frameCount 15 gives 7 % 7 = 0.
            renderer.drawFrame(characterImage,
                GameState.getInstance().getScreenWidth() / 2 + 12,
                offY - 30, (frameCount / 2) % 7);
        }
    }
}
