package com.talrevo.luck.listener;

import com.talrevo.base.mode.YBean;

/**
 * Events of one ad request, from an ad adapter (YBaseParams) to the LuckSource that started it.
 */
public interface YPostListener {
    /**
     * price and wz come as text; yBean may be null, as SigSplashListener passes.
     */
    void onSuccess(String luckName, String luckId, String m_network_name, String m_network_slot_id, String price, String wz, YBean yBean);

    void onFail(String luckName, String luckId, String msg);

    void onRequest(String luckName, String luckId);

    void onClick(String luckName, String luckId);

    void onClose(String luckName, String luckId);

    /**
     * Implementers must override this name as it is spelled.
     */
    void onExpore(String luckName, String luckId);

    void onAutoClose(String luckName, String luckId);

    void onRenderSuccess(String luckName, String luckId);
}
