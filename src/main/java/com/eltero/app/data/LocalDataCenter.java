/*
 * Caches the directory in a singleton for the whole process. syncMuLuData requests the directory
 * through Api on an IO thread, then replaces the cached list on the main thread and reports
 * success or failure to an optional callback. Readers may call getMuLuData at any time: it gives
 * the empty list until the first successful sync, and a failed sync leaves the previous list in
 * place.
 */
package com.eltero.app.data;

import com.eltero.app.data.bean.MuLuBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Keeps the directory last synced from the content site for the life of the process.
 */
public class LocalDataCenter {
    private static final LocalDataCenter INSTANCE = new LocalDataCenter();

    /**
     * This class only replaces the list and never edits it, so a list handed out earlier keeps its
     * contents after the next sync.
     */
    private List<MuLuBean> muLuData = new ArrayList<>();

    public static LocalDataCenter instance() {
        return INSTANCE;
    }

    /**
     * The directory last synced; empty before the first sync succeeds.
     */
    public List<MuLuBean> getMuLuData() {
        // Returns the list itself, not a copy, so every caller shares it.
        return muLuData;
    }

    /**
     * Fetches the directory off the main thread and keeps it. The callback, which may be null,
     * hears of the result on the main thread.
     */
    public void syncMuLuData(final SyncMuLuDataCallBack callBack) {
        Api.instance().getMuLuData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<MuLuBean>>() {
                    @Override
                    public void accept(List<MuLuBean> list) throws Exception {
                        // Assigned on the main thread before the callback runs, so code in the
                        // callback that reads getMuLuData sees the new list.
                        muLuData = list;
                        if (callBack != null) {
                            callBack.onGetMuLuDataSuccess(list);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the cached list is left as it was.
                        if (callBack != null) {
                            callBack.onGetMuLuDataFailure(throwable);
                        }
                    }
                });
    }

    /**
     * Both methods are called on the main thread.
     */
    public interface SyncMuLuDataCallBack {
        void onGetMuLuDataSuccess(List<MuLuBean> list);

        void onGetMuLuDataFailure(Throwable e);
    }
}
