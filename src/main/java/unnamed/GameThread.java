/*
 * The game loop never ends on its own. Each pass checks whether the screen is shown and updates
 * the view only while it is. It repaints when that update or GameManager.refresh asked for it. It
 * then sleeps 40 ms, so about 25 passes a second. An interrupt during the sleep ends the thread.
 */
package unnamed;

/**
 * Game loop: updates the game while the screen is shown and repaints it, a frame at a time.
 */
public final class GameThread extends Thread {
    public static boolean showFps;
    public static boolean limitFps;
    public static boolean needsRepaint;

    public void run() {
        while (true) {
            GameDevice.checkScreenShown();
            if (!GameDevice.screenHidden) {
                GameDevice.gameView.update();
                GameThread.needsRepaint = true;
            }
            if (GameThread.needsRepaint) {
                GameThread.needsRepaint = false;
                GameDevice.refresh();
            }
            try {
                Thread.sleep(40L);
            }
            catch (InterruptedException e) {
                return;
            }
        }
    }
}
