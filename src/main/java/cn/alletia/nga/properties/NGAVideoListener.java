package cn.alletia.nga.properties;

/**
 * Events of one video ad request.
 */
public interface NGAVideoListener {
    void onClickAd();

    void onCloseAd();

    void onCompletedAd();

    void onErrorAd(int code, String message);

    void onRequestAd();

    void onShowAd();

    <T extends NGAdController> void onReadyAd(T controller);
}
