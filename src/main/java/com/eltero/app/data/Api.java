/*
 * Declares the content site's two JSON endpoints as a Retrofit interface and shares one
 * implementation built on first use. The nested holder class is initialised only on the first
 * instance() call, which reads the base address from the application's resources, so App.onCreate
 * must have run before then. Gson parses the responses, and each call returns an RxJava 2
 * Observable that does nothing until subscribed.
 */
package com.eltero.app.data;

import com.eltero.R;
import com.eltero.app.App;
import com.eltero.app.data.bean.DetailBean;
import com.eltero.app.data.bean.MuLuBean;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The content site, whose address is the content_site resource.
 */
public interface Api {

    /**
     * Every call returns the same object.
     */
    static Api instance() {
        return Holder.API;
    }

    /**
     * The directory: every line with its id, text and detail url.
     */
    @GET("mulu.json")
    Observable<List<MuLuBean>> getMuLuData();

    /**
     * One line's details, from the url that its directory entry gives.
     */
    @GET
    Observable<DetailBean> getThreeCharactersDetail(@Url String url);

    class Holder {
        /**
         * Built once per process when Holder is first touched.
         */
        private static final Api API = new Retrofit.Builder()
                .baseUrl(App.getContext().getString(R.string.content_site))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Api.class);
    }
}
