package com.talrevo.luck.listener;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * One ad adapter: LuckSource fills in the request through the chained setters, then calls onLoad.
 * The adapter reports every step to yPostListener.
 */
public abstract class YBaseParams {
    /**
     * Public and set through the chained setters; adapters read them in onLoad.
     */
    public Activity activity;
    public ViewGroup viewGroup;
    public boolean isPreload;
    public String luckId;
    public int luckTypeId;
    public int type;
    public int status;
    public YPostListener yPostListener;

    /**
     * Each setter returns this typed as YBaseParams, so a chain loses the subclass type.
     */
    public YBaseParams setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public YBaseParams setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }

    public YBaseParams setPreload(boolean preload) {
        isPreload = preload;
        return this;
    }

    public YBaseParams setLuckId(String luckId) {
        this.luckId = luckId;
        return this;
    }

    public YBaseParams setLuckTypeId(int luckTypeId) {
        this.luckTypeId = luckTypeId;
        return this;
    }

    public YBaseParams setType(int type) {
        this.type = type;
        return this;
    }

    public YBaseParams setStatus(int status) {
        this.status = status;
        return this;
    }

    /**
     * Must be set before onLoad, since adapters report every step through it.
     */
    public YBaseParams setYPostListener(YPostListener yPostListener) {
        this.yPostListener = yPostListener;
        return this;
    }

    /**
     * Starts the request; call it only after the setters have filled the fields.
     */
    public abstract void onLoad();

    /**
     * Adapters release their ad objects here, then call super. The request's own fields stay set,
     * since a failure is often reported after the recycle.
     */
    public void onRecycle() {
    }
}
