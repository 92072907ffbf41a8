/*
 * Shows one page of the table-of-contents list: the page's text in a vertical view, detail
 * sections fetched over the network, and a collect toggle stored as cloud CollectionRecord
 * objects, with spoken playback through a speech synthesizer. initData builds the synthesizer
 * first and then picks the start page: the "detail" extra, or the saved "index" once the list is
 * loaded. Every page change then goes through refreshData. It stores currentData, saves its id,
 * derives the static TEXT, starts getData, may schedule auto-speech and refreshes the collect
 * icon. The listeners read the shared currentData, detailBean and TEXT. The lifecycle methods stop
 * and release the synthesizer.
 */
package com.eltero.app.view.activities;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.baidu.tts.auth.AuthInfo;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;
import com.eltero.R;
import com.eltero.app.data.Api;
import com.eltero.app.data.LocalDataCenter;
import com.eltero.app.data.bean.DetailBean;
import com.eltero.app.data.bean.MuLuBean;
import com.eltero.app.utils.CollectionUtil;
import com.eltero.app.utils.FontUtils;
import com.eltero.app.utils.SPUtils;
import com.eltero.app.utils.Toasts;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUIVerticalTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadActivity extends BaseActivity {
    private ImageView imgBack, imgMe;
    private QMUIVerticalTextView tvContent;
    private QMUIEmptyView emptyView;
    private TextView tvTitle, tvTitleLaBa;
    private TextView tvJieShi, tvQiShi, tvZhuShi;
    private ImageView imgJieShiLaBa, imgQiShiLaBa, imgZhuShiLaBa, imgTongSheng, imgShouCang;
    private LinearLayout llJieShi, llQiShi, llZhuShi, llMuLu, llTongSheng, llLastPage, llNextPage, llShouCang;

    /**
     * Detail of the current page from the last successful getData response. It stays null until
     * one arrives, so the three section speaker buttons do nothing before that.
     */
    private DetailBean detailBean;
    /**
     * Page being shown. Its id serves three ways: as the position in the MuLu list for paging, as
     * the saved "index", and as the key of CollectionRecord queries.
     */
    private MuLuBean currentData;
    // The detail request in flight, cancelled when another page's request starts.
    private Disposable detailRequest;

    // 离线TTS资源文件路径
    private static final String MODEL_FILENAME = "/sdcard/baiduTTS" + "/" + "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat";
    private static final String TEXT_FILENAME = "/sdcard/baiduTTS" + "/" + "bd_etts_text.dat";
    private static final String TEMP_DIR = "/sdcard/baiduTTS";
    // 主控制类，所有合成控制方法从这个类开始
    protected SpeechSynthesizer mSpeechSynthesizer;

    // 授权信息，代填
    protected String appId = "YOUR_APP_ID";
    protected String appKey = "YOUR_API_KEY";
    protected String secretKey = "YOUR_SECRET_KEY";
    // TtsMode.MIX 离在线融合；TtsMode.ONLINE 纯在线
    private TtsMode ttsMode = TtsMode.ONLINE;
    // 文本内容
    private static String TEXT = "人之初，性本善，性相近，习相远";

    /**
     * Tracks the speaker toggle. It starts false to match the speaker value "0" that initTTs sets.
     */
    private boolean isTongSheng = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_read;
    }

    @Override
    protected void initView() {
        imgBack = findViewById(R.id.imgBack);
        imgMe = findViewById(R.id.imgMe);

        tvContent = findViewById(R.id.tvContent);
        tvTitle = findViewById(R.id.tvTitle);

        tvTitleLaBa = findViewById(R.id.tvTitleLaBa);

        tvJieShi = findViewById(R.id.tvJieShi);
        tvQiShi = findViewById(R.id.tvQiShi);
        tvZhuShi = findViewById(R.id.tvZhuShi);

        imgJieShiLaBa = findViewById(R.id.imgJieShiLaBa);
        imgQiShiLaBa = findViewById(R.id.imgQiShiLaBa);
        imgZhuShiLaBa = findViewById(R.id.imgZhuShiLaBa);

        llJieShi = findViewById(R.id.llJieShi);
        llQiShi = findViewById(R.id.llQiShi);
        llZhuShi = findViewById(R.id.llZhuShi);

        llMuLu = findViewById(R.id.llMuLu);
        llTongSheng = findViewById(R.id.llTongSheng);
        llLastPage = findViewById(R.id.llLastPage);
        llNextPage = findViewById(R.id.llNextPage);

        llShouCang = findViewById(R.id.llShouCang);
        imgTongSheng = findViewById(R.id.imgTongSheng);
        imgShouCang = findViewById(R.id.imgShouCang);

        emptyView = findViewById(R.id.emptyView);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        imgMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MeActivity.class);
            }
        });

        imgJieShiLaBa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailBean != null) {
                    speak(detailBean.jieShi);
                }
            }
        });

        imgQiShiLaBa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailBean != null) {
                    speak(detailBean.qiShi);
                }
            }
        });

        imgZhuShiLaBa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailBean != null) {
                    speak(detailBean.zhuShi);
                }
            }
        });

        tvTitleLaBa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks TEXT, the page text with its leading number stripped, not the title shown
                // in tvTitle.
                speak(TEXT);
            }
        });

        llMuLu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MuLuActivity.class);
            }
        });

        llTongSheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, the icon and the synthesizer's speaker parameter together,
                // switching between the values "0" and "4".
                if (isTongSheng) {
                    isTongSheng = false;
                    imgTongSheng.setBackgroundResource(R.drawable.ic_tongsheng);
                    mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
                    Toasts.show("已切换至标准模式！");
                } else {
                    isTongSheng = true;
                    imgTongSheng.setBackgroundResource(R.drawable.ic_tongsheng_sel);
                    mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "4");
                    Toasts.show("已切换至童声模式！");
                }
            }
        });

        llLastPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging treats id as the page's position in the MuLu list, so id 0 is the first
                // page and the previous page is id - 1.
                if (currentData.id == 0) {
                    Toasts.show("已经是第一页了！");
                } else {
                    refreshData(LocalDataCenter.instance().getMuLuData().get(currentData.id - 1));
                }
            }
        });

        llNextPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a list of 10 pages, id 9 equals size - 1 and is the last page, so Next only
                // toasts.
                if (currentData.id == LocalDataCenter.instance().getMuLuData().size() - 1) {
                    Toasts.show("已经是最后一页了！");
                } else {
                    refreshData(LocalDataCenter.instance().getMuLuData().get(currentData.id + 1));
                }
            }
        });

        llShouCang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AVUser currentUser = AVUser.getCurrentUser();
                if (currentUser != null) {
                    // The record is built before the query so the query callback can save it
                    // unchanged when nothing matches.
                    final AVObject record = new AVObject("CollectionRecord");// 构建对象
                    record.put("uuid", AVUser.getCurrentUser().getObjectId());
                    record.put("id", currentData.id);
                    record.put("content", currentData.content);
                    record.put("url", currentData.url);
                    // The time is stored as a formatted local string down to the minute, not as a
                    // timestamp.
                    record.put("time", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(Calendar.getInstance().getTime()));
                    // 已收藏则取消收藏，否则添加收藏
                    AVQuery<AVObject> query = new AVQuery<>("CollectionRecord");
                    // The toggle depends only on whether this user has a CollectionRecord with this
                    // id. If so, they are all deleted, otherwise the prepared record is saved.
                    query.whereEqualTo("id", currentData.id);
                    query.whereEqualTo("uuid", currentUser.getObjectId());
                    query.findInBackground(new FindCallback<AVObject>() {
                        @Override
                        public void done(List<AVObject> list, AVException e) {
                            // A failed lookup resets the icon to not collected, whatever it showed
                            // before.
                            if (e != null) {
                                // 失败
                                imgShouCang.setBackgroundResource(R.drawable.ic_shoucang);
                                Toasts.show("😤 收藏失败！");
                            } else {
                                if (CollectionUtil.isEmpty(list)) {
                                    // 添加
                                    record.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(AVException e) {
                                            if (e == null) {
                                                imgShouCang.setBackgroundResource(R.drawable.ic_shoucang_sel);
                                                Toasts.show("😄 收藏成功！");
                                            } else {
                                                imgShouCang.setBackgroundResource(R.drawable.ic_shoucang);
                                                Toasts.show("😤 收藏失败！");
                                            }
                                        }
                                    });
                                } else {
                                    // 直接删除
                                    for (AVObject object : list) {
                                        // Deletes run in the background with no callback. The icon
                                        // below switches to not collected at once, without waiting
                                        // for them.
                                        object.deleteInBackground();
                                    }
                                    imgShouCang.setBackgroundResource(R.drawable.ic_shoucang);
                                }
                            }
                        }
                    });
                } else {
                    // A logged-out user is sent to log in. onResume calls refreshShouCang again
                    // when this screen returns.
                    startActivity(LoginActivity.class);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The synthesizer is set up before initCore because initCore can call refreshData at once,
        // and that may schedule auto-speech.
        initTTs();
        initCore();
    }

    @SuppressLint("CheckResult")
    private void initCore() {
        // When the caller passes a page as the "detail" extra, it is shown directly and the saved
        // position is ignored.
        currentData = (MuLuBean) getIntent().getSerializableExtra("detail");
        // The loading state stays until getData's callback hides it or replaces it with a retry
        // view.
        emptyView.show(true);
        if (currentData == null) {
            // 默认从上次记录开始读取
            final int index = (int) SPUtils.get(ReadActivity.this, "index", 0);
            // When the list is not loaded yet, it is synced and initCore runs again. On that
            // second pass the saved index is checked against a filled list.
            if (CollectionUtil.isEmpty(LocalDataCenter.instance().getMuLuData())) {
                LocalDataCenter.instance().syncMuLuData(new LocalDataCenter.SyncMuLuDataCallBack() {
                    @Override
                    public void onGetMuLuDataSuccess(List<MuLuBean> list) {
                        initCore();
                    }

                    @Override
                    public void onGetMuLuDataFailure(Throwable e) {
                        Toasts.show("数据异常，请反馈给我们谢谢！");
                        ReadActivity.this.onBackPressed();
                    }
                });
            } else {
                // Only a saved position past the first page triggers the resume dialog. Index 0
                // starts at the first page without asking.
                if (index > 0) {
                    // The saved index must still be a valid position in the current list, because
                    // get(index) is used without a bounds check.
                    showSimpleDialog("上次学习到了「" + LocalDataCenter.instance().getMuLuData().get(index).content + "」。是否继续上次学习？", new OnDialogPositive() {
                                @Override
                                public void onPositive() {
                                    // 从上次结束地方开始
                                    currentData = LocalDataCenter.instance().getMuLuData().get(index);
                                    refreshData(currentData);
                                }
                            },
                            new OnDialogNegative() {
                                @Override
                                public void onNegative() {
                                    // 从头开始
                                    currentData = LocalDataCenter.instance().getMuLuData().get(0);
                                    refreshData(currentData);
                                }
                            });
                } else {
                    // 从头开始
                    currentData = LocalDataCenter.instance().getMuLuData().get(0);
                    refreshData(currentData);
                }
            }
        } else {
            refreshData(currentData);
        }
    }

    private void refreshData(MuLuBean data) {
        if (data != null) {
            currentData = data;
            // Saving here makes the next launch without an extra offer to resume at this page.
            SPUtils.put(ReadActivity.this, "index", currentData.id);
            // 屏蔽首位数字序号
            if (!TextUtils.isEmpty(currentData.content)) {
                // Drops everything up to the first dot and turns spaces into Chinese commas. For
                // example "12.养不教 父之过" gives indexOf 2, substring "养不教 父之过", then "养不教，父之过".
                // Content with no dot gives indexOf -1, so the whole string is kept.
                TEXT = currentData.content.substring(currentData.content.indexOf(".") + 1, currentData.content.length()).replace(" ", "，");
            }
            FontUtils.setText(tvContent, TEXT);

            // The title keeps the raw content, numbering included.
            tvTitle.setText(currentData.content);
            getData();
            // Auto-reading defaults to on when the setting was never stored.
            if ((boolean) SPUtils.get(ReadActivity.this, "autoRead", true)) {
                // The runnable reads the static TEXT when it runs, 1500 ms later. A page change
                // within that delay therefore speaks the newer page's text.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        speak(TEXT);
                    }
                }, 1500);
            }
            refreshShouCang();
        } else {
            // A null page means the list or extra held nothing usable, so the screen closes.
            Toasts.show("数据异常，请反馈给我们谢谢！");
            onBackPressed();
        }
    }

    private void getData() {
        // Each page change puts the view back into loading before the new detail arrives.
        emptyView.show(true);
        // Disposing the previous request stops a slow response for an earlier page from
        // overwriting the details of the page now shown.
        if (detailRequest != null) {
            detailRequest.dispose();
        }
        // The request runs on the io scheduler and its callbacks run on the main thread, so views
        // can be updated directly in them.
        detailRequest = Api.instance().getThreeCharactersDetail(currentData.url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DetailBean>() {
                    @Override
                    public void accept(DetailBean bean) throws Exception {
                        // The bean is kept so the section speaker buttons speak the same text that
                        // is displayed.
                        detailBean = bean;
                        // Each section is hidden when its text is empty and shown again otherwise.
                        // The three checks cover whatever a previous page left visible.
                        if (TextUtils.isEmpty(bean.jieShi)) {
                            llJieShi.setVisibility(View.GONE);
                        } else {
                            llJieShi.setVisibility(View.VISIBLE);
                            tvJieShi.setText(bean.jieShi);
                        }
                        if (TextUtils.isEmpty(bean.qiShi)) {
                            llQiShi.setVisibility(View.GONE);
                        } else {
                            llQiShi.setVisibility(View.VISIBLE);
                            tvQiShi.setText(bean.qiShi);
                        }
                        if (TextUtils.isEmpty(bean.zhuShi)) {
                            llZhuShi.setVisibility(View.GONE);
                        } else {
                            llZhuShi.setVisibility(View.VISIBLE);
                            tvZhuShi.setText(bean.zhuShi);
                        }
                        emptyView.hide();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The retry button calls getData again, which uses currentData.url as it
                        // stands at click time.
                        emptyView.show(false, "加载失败", null, "点击重试", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData();
                            }
                        });
                    }
                });
    }

    private void initTTs() {
        // 打印SDK日志
        LoggerProxy.printable(true);
        // 离在线模式需要离线资源文件
        if (ttsMode.equals(TtsMode.MIX)) {
            // Checking the offline resources happens only in MIX mode. If a file is unreadable the
            // method returns before mSpeechSynthesizer is assigned, so speak reports an
            // initialization failure.
            if (!checkOfflineResources()) {
                return;
            }
        }
        // From here on, the synthesizer is configured with the credentials before any auth check
        // or init call.
        mSpeechSynthesizer = SpeechSynthesizer.getInstance(); // tts实例
        mSpeechSynthesizer.setContext(this); // 上下文
        mSpeechSynthesizer.setAppId(appId);
        mSpeechSynthesizer.setApiKey(appKey, secretKey);
        if (ttsMode.equals(TtsMode.MIX)) { // 离在线 授权方式
            // The auth check and model file paths apply only in MIX mode. ONLINE mode, the field's
            // value, skips both.
            if (!checkAuth()) { // 判断授权是否成功
                return;
            }
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TEXT_FILENAME);
            mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, MODEL_FILENAME);
        }
        // 发音人选择
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, "0");
        // 设置合成的音量
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_VOLUME, "9");
        // 设置合成的语速
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEED, "4");
        // 设置合成的语调
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_PITCH, "5");
        // 离在线混合策略，TtsMode.MIX 时生效
        mSpeechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
        // 设置音频流类型
        mSpeechSynthesizer.setAudioStreamType(AudioManager.STREAM_RING);

        Map<String, String> params = new HashMap<String, String>();
        if (ttsMode.equals(TtsMode.MIX)) { // 离在线 授权方式
            params.put(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TEXT_FILENAME);
            params.put(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, MODEL_FILENAME);
        }
        // Initialization happens last, after the speaker, volume, speed, pitch and stream type
        // parameters are set.
        mSpeechSynthesizer.initTts(ttsMode);
    }

    private void speak(String words) {
        // The synthesizer is null when MIX-mode resources were unreadable or after onDestroy
        // released it.
        if (mSpeechSynthesizer == null) {
            Toasts.show("初始化失败，请反馈给我们谢谢！");
            return;
        }
        mSpeechSynthesizer.stop(); // 先停止当前播放，避免语音重叠
        mSpeechSynthesizer.speak(words);
        // The toast appears as soon as speak is called. It does not wait for audio to start.
        Toasts.show("开始播放");
    }

    // 判断合成授权是否成功
    private boolean checkAuth() {
        // Authorization is checked for the current ttsMode. A failed result shows a toast and
        // makes initTTs return before model files and parameters are set.
        AuthInfo authInfo = mSpeechSynthesizer.auth(ttsMode);
        if (!authInfo.isSuccess()) {
            authInfo.getTtsError().getDetailMessage();
            Toasts.show("初始化失败，请反馈给我们谢谢！");
            return false;
        } else {
            return true;
        }
    }

    private boolean checkOfflineResources() {
        // Both the text model and the speech model must be readable. The first unreadable one
        // stops the loop with a toast and returns false.
        String[] filenames = {TEXT_FILENAME, MODEL_FILENAME};
        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead()) {
                Toasts.show("初始化失败，请反馈给我们谢谢！");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Refreshing on every resume makes the collect icon reflect changes made elsewhere, such
        // as logging in or out.
        refreshShouCang();
        super.onResume();
    }

    private void refreshShouCang() {
        // Before a start page is chosen, for example while the resume dialog is open, there is
        // nothing to look up.
        if (currentData == null) {
            return;
        }
        AVUser user = AVUser.getCurrentUser();
        if (user == null) {
            // Logged out, no page is collected.
            imgShouCang.setBackgroundResource(R.drawable.ic_shoucang);
            return;
        }
        AVQuery<AVObject> query = new AVQuery<>("CollectionRecord");
        query.whereEqualTo("id", currentData.id);
        query.whereEqualTo("uuid", user.getObjectId());
        // Counting is enough here, because the icon only needs to know whether at least one
        // matching record exists.
        query.countInBackground(new CountCallback() {
            @Override
            public void done(int count, AVException e) {
                if (e != null) {
                    imgShouCang.setBackgroundResource(R.drawable.ic_shoucang);
                } else {
                    // Any record of this user's marks the page as collected.
                    if (count <= 0) {
                        imgShouCang.setBackgroundResource(R.drawable.ic_shoucang);
                    } else {
                        imgShouCang.setBackgroundResource(R.drawable.ic_shoucang_sel);
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        // Speech stops whenever the screen leaves the foreground, but the synthesizer is kept for
        // when it returns.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // After release the field is nulled, so any later speak call shows the failure toast
        // instead of using the released instance.
        if (mSpeechSynthesizer != null) {
            mSpeechSynthesizer.stop();
            mSpeechSynthesizer.release();
            mSpeechSynthesizer = null;
        }
        super.onDestroy();
    }
}
