package cn.velmeria.doctor.manager;

/**
 * Version change listener.
 */
public interface VersionChangeListener {

    /**
     * Has new version.
     */
    void onNewVersion();

    /**
     * Version limited.
     */
    void onVersionLimited();
}
