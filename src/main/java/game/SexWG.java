/*
 * The MIDlet entry point. The constructor stores the instance in the static settings field, which
 * getInstance, getDisplay and getInt read, so none of them may run before the platform has built
 * the MIDlet. The first startApp initialises GameDevice, and each later one, coming after
 * pauseApp, only resumes it.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameDevice;

/**
 * The MIDlet: the first startApp starts the device layer, later ones resume it. The running
 * MIDlet is also the settings, read from the application properties.
 */
public final class SexWG extends MIDlet {
    public static boolean debug = false;
    public static SexWG settings;
    private boolean started;

    public SexWG() {
        settings = this;
    }

    public static SexWG getInstance() {
        return settings;
    }

    public static Display getDisplay() {
        return Display.getDisplay(settings);
    }

    public static String getStorePrefix() {
        return "wg";
    }

    /**
     * A missing or non-numeric property throws.
     */
    public int getInt(String name) {
        return Integer.parseInt(this.getAppProperty(name).trim());
    }

    protected void startApp() {
        if (this.started) {
            GameDevice.onResume();
            return;
        }
        // This is set before init so that any later startApp is taken as a resume and never
        // initialises twice.
        this.started = true;
        GameDevice.init();
    }

    protected void pauseApp() {
        GameDevice.onPause();
    }

    protected void destroyApp(boolean unconditional) {
    }
}
