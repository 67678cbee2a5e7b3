package eher.edu.c.interfaces;

/**
 * Told which channel (a ShareSDK platform name) the user shared to.
 */
public interface IShareResultListener {

    void shareChannel(String channel);
}
