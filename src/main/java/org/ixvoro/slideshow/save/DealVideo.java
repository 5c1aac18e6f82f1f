/*
 * Exports a slideshow as a video in two calls. prepareAndStartDealVideo checks the parameters,
 * builds a MelroVik over mSrcList that shares mGroupFilter, wires its callback and computes
 * totalFrame, then starts a worker thread that runs dealVideo. dealVideo builds the Recorder and
 * VideoRenderer and lets MelroVik draw every frame; the callbacks push bitmaps, filters and render
 * requests into mRenderer, and then everything is finished and released. release may be called
 * from another thread at any time: it sets isStopSave, which makes dealVideo skip finish and
 * return -2, and tears down whatever objects still exist.
 */
package org.ixvoro.slideshow.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import media.slide.video.editor.core.engine.codec.recorder.Codec;
import media.slide.video.editor.core.engine.codec.recorder.Recorder;
import media.slide.video.editor.core.engine.codec.render.VideoRenderer;

import media.slide.video.editor.core.engine.effect.group.SpecialEffectGroup;

import com.rensavo.muisc.videoeditor.video.effect.valtatro.utils.VideoImageRes;
import com.rensavo.muisc.videoeditor.video.effect.view.MelroVik;

import app.gpu.filter.group.FilterGroup;

import java.util.ArrayList;
import java.util.List;


import org.ixvoro.sys.filter.gpu.father.GPUImageFilter;

/**
 * Renders the slideshow sources through a MelroVik into a Recorder and reports progress through
 * DealVideoListener. Frame rendering fills the range 0 to videoPercent, and audio encoding fills
 * the rest up to 1.
 */
public class DealVideo {
    public static final boolean isShowDebug = false;
    public Context mContext = null;
    public VideoConvertParam mVideoParam = null;
    public DealVideoListener mListener = null;

    /**
     * onProcPercent receives a fraction between 0 and 1, not a whole percent; of the other two,
     * exactly one is called per run, from the worker thread.
     */
    public interface DealVideoListener {
        public void onProcPercent(float percent);

        public void onProcStop(int errorCode);

        public void onProcFinish(int errorCode);
    }

    /**
     * Taken by reference from mVideoParam.mSrcLists in prepareAndStartDealVideo; getTotalFrames
     * reads it to size the frame progress range.
     */
    public List<VideoImageRes> mSrcList = null;
    public MelroVik playControl = null;
    public List<GPUImageFilter> filterList = new ArrayList<GPUImageFilter>();
    /**
     * The same group is handed to both MelroVik and VideoRenderer; it is cleared and set to null
     * when a run ends or release is called.
     */
    public FilterGroup mGroupFilter = new FilterGroup(filterList);
    public VideoRenderer mRenderer = null;
    public Recorder mRecorder;
    public int totalFrame = 0;
    public float videoPercent = 0.80f;// 前后2个过程和前80%,语音20%
    /**
     * Overwritten with 1 - videoPercent at the start of dealVideo, so this initializer is only a
     * default.
     */
    public float audioPercent = 0.2f;
    /**
     * Written by release on the caller's thread and read by the worker thread running dealVideo.
     */
    public volatile boolean isStopSave = false;

    /**
     * Last whole percent sent from the codec progress listener; a new fraction is reported only
     * when the rounded-down percent changes.
     */
    public int lastPercent = 0;

    public DealVideo(Context context, VideoConvertParam param) {
        this.mContext = context;
        this.mVideoParam = param;
    }

    /**
     * Sums the extra, show and transition time of each source, then drops the last source's
     * transition because nothing follows it, and converts to frames with integer math. Example:
     * two sources with 0 extra, 2000 show and 500 transition give 5000 - 500 = 4500 ms; if
     * VideoParam.FPS were 25, 4500 * 25 / 1000 gives 112 frames, with the half frame cut off.
     */
    private int getTotalFrames() {
        int totalFrames = 0;
        if (this.mSrcList == null || this.mSrcList.size() == 0)
            return totalFrames;

        int totalMills;
        totalMills = 0;
        for (VideoImageRes videoImageRes : mSrcList) {
            totalMills += videoImageRes.getExtraDuration();
            totalMills += videoImageRes.getShowDuration();
            totalMills += videoImageRes.getTransDuration();
        }
        // 最后一个图片尾部不附带
        totalMills -= mSrcList.get(mSrcList.size() - 1).getTransDuration();
        totalFrames = totalMills * VideoParam.FPS / 1000;
        return totalFrames;
    }

    private void printCallStackInfo() {
        StackTraceElement[] stkTrcElmntList = new Throwable().getStackTrace();
        if ((stkTrcElmntList != null) && (stkTrcElmntList.length >= 1)) {
            for (int lp = 0; (lp < stkTrcElmntList.length) && (lp < 8); lp++) {
                Log.e("SlideShow", "File:" + stkTrcElmntList[lp].getFileName() + "," + " Line: " + stkTrcElmntList[lp].getLineNumber() + ", "
                        + "MethodName:" + stkTrcElmntList[lp].getMethodName());
            }
        }
    }

    /**
     * 返回GL生成最终成功帧数; -1:未生成成功; -2:已停止
     */
    public int dealVideo() {
        int ret = -1;
        if (this.playControl == null) {
            return ret;
        }

        try {
            // Derived here, so changing videoPercent before a run moves the split; with 0.8 the
            // audio phase covers 0.8 to 1.0.
            audioPercent = 1 - videoPercent;

            // Captured before the no-audio check below may raise videoPercent to 1, so codec
            // progress keeps scaling from the original split while frame progress uses the updated
            // field.
            float finalVideoPercent = videoPercent;

            mRecorder = new Recorder(this.mVideoParam.outputFileName);
            // 传入参数
            mRecorder.setAudio(this.mVideoParam.audioPath, this.mVideoParam.audioStartMs, this.mVideoParam.audioEndMs,
                    this.mVideoParam.audioPlayAtMs, this.mVideoParam.audioTotalMSecs, false,
                    this.mVideoParam.audioCycle == 1);
            mRecorder.setProgressListener(new Codec.ProgressListener() {
                @Override
                public void onCodecProcessChanged(float percent) {
                    // Example: with a 0.8 split and codec progress 0.5, 0.8 + 0.2 * 0.5 = 0.9
                    // gives 90; the listener still receives the fraction 0.9.
                    int proc = (int) ((finalVideoPercent + audioPercent * percent) * 100);
                    if (proc != lastPercent) {
                        lastPercent = proc;
                        if (mListener != null) {
                            mListener.onProcPercent((finalVideoPercent + audioPercent * percent));
                        }
                    }
                }

                @Override
                public void onCodecFinish() {

                }
            });
            mRecorder.prepare();
            // 创建渲染器
            mRenderer = new VideoRenderer(mRecorder, this.mGroupFilter, //
                    VideoParam.VIDEO_WIDTH, VideoParam.VIDEO_HEIGHT, //
                    VideoParam.VIDEO_WIDTH, VideoParam.VIDEO_HEIGHT
            );
            mRenderer.setRecording(true);// 这里就是编码
            // Without an audio track, frame progress fills the whole 0 to 1 range.
            if (!mRecorder.hasAudio()) {
                videoPercent = 1.0f;
            }

            // MelroVik draws through the callback set up in prepareAndStartDealVideo; its result
            // becomes the frame count unless a stop overrides it. The player is released before
            // the renderer is destroyed.
            ret = this.playControl.drawAllFrames();
            if (this.playControl != null) {
                this.playControl.release();
                this.playControl = null;
            }

            mRenderer.destroy();

            if (mRecorder != null) {
                // finish is called only when no stop was requested, after the render target is
                // cleared; either way the recorder is then released.
                if (!isStopSave) {
                    mRenderer.setRenderTarget(null);
                    mRecorder.finish();
                }
                mRecorder.release();
                mRecorder = null;
            }

            if (mGroupFilter != null) {
                mGroupFilter.clear();
                mGroupFilter.destroy();
                mGroupFilter = null;
            }
            mRenderer = null;
            if (mListener != null) {
                mListener.onProcPercent(1);
            }

        } catch (Exception e) {
            // Cleanup runs in its own try, so a second failure cannot replace the return code; the
            // filter group is left for the finally block.
            e.printStackTrace();
            if (this.playControl != null) {
                this.playControl.release();
                this.playControl = null;
            }
            try {
                if (mRenderer != null) {
                    mRenderer.destroy();
                    mRenderer = null;
                }
                if (mRenderer != null) mRenderer.setRenderTarget(null);
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
            } catch (Throwable e1) {
            }
            ret = isStopSave ? -2 : -1;
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                if (this.playControl != null) {
                    this.playControl.release();
                    this.playControl = null;
                }
                if (mRenderer != null) {
                    mRenderer.destroy();
                    mRenderer = null;
                }
                if (mRenderer != null) mRenderer.setRenderTarget(null);
                if (mRecorder != null) {
                    mRecorder.release();
                    mRecorder = null;
                }
            } catch (Throwable e1) {
            }
            ret = isStopSave ? -2 : -1;
        } finally {
            if (this.playControl != null) {
                this.mGroupFilter = null;
                this.playControl.release();
                this.playControl = null;
            }
            // After either catch branch the group is still set, so it is cleared here, without the
            // destroy call that the success path makes.
            if (mGroupFilter != null) {
                mGroupFilter.clear();
                mGroupFilter = null;
            }
            mRecorder = null;
        }
        // A stop requested at any point during the run takes precedence over a frame count or -1.
        return isStopSave ? -2 : ret;
    }

    /**
     * Returns -1 for a missing context, param or source list, and otherwise returns 0 at once
     * while the work runs on a new thread. A frame count above 0 reaches onProcFinish; no frames,
     * -1 (failed) and -2 (released) reach onProcStop.
     */
    public int prepareAndStartDealVideo() {
        if (this.mContext == null || this.mVideoParam == null) {
            return -1;
        }

        mSrcList = mVideoParam.mSrcLists;
        if (this.mSrcList == null || this.mSrcList.size() == 0) {
            return -1;
        }
        // Cleared so that a release from an earlier run does not mark this one as stopped.
        isStopSave = false;
        // MelroVik and the renderer share mGroupFilter, so both see the same filter chain.
        this.playControl = new MelroVik(this.mContext, this.mGroupFilter);
        this.playControl.setAutoPlay(true);
        this.playControl.setSources(this.mSrcList);
        this.playControl.setCallback(new MelroVik.Callback() {

            @Override
            public void showProcessDialog() {
            }

            @Override
            public void setGpuBitmapWithoutRender(Bitmap bitmap) {
                if (bitmap != null) {
                    bitmap.isRecycled();
                }
                if (mRenderer != null) mRenderer.setBitmap(bitmap, false);
            }

            @Override
            public void setFilterWithoutRecycle(GPUImageFilter filter) {
                if (mRenderer != null) mRenderer.setFilter(filter);
            }

            @Override
            public void requestRender() {
                if (mRenderer != null) mRenderer.requestRender();
            }

            @Override
            public void onTimeUpdate(int progress) {
            }

            @Override
            public void onPlayFinish() {
            }

            @Override
            public void onCurPlayUpdate(int curPlayIndex) {
            }

            @Override
            public void onAudioRefreshView(int audioID, int audioStartMs, int audioEndMs, int playTotalMs, String audioTitle, float left_volume, float right_volume) {
            }

            @Override
            public void hideProcessDialog() {
            }

            @Override
            public void showSticker(float curPlayTime) {
            }

            @Override
            public void curProcessedFrameIndex(int curProcessedFrameIndex) {
                //当前处理到第几帧了；
                if (mListener != null) {
                    // Example: frame 56 of 112 with videoPercent 0.8 reports 56 / 112 * 0.8 = 0.4;
                    // an index of -3 becomes 0 and 130 becomes 112, so the value stays between 0
                    // and videoPercent.
                    int cur = curProcessedFrameIndex < 0 ? 0 : curProcessedFrameIndex;
                    cur = curProcessedFrameIndex > totalFrame ? totalFrame : cur;
                    mListener.onProcPercent(cur * 1.0f / (totalFrame * 1.0f) * videoPercent);
                }
            }
        });
        // Computed before the thread starts, so curProcessedFrameIndex already has its denominator
        // when drawing begins.
        totalFrame = getTotalFrames();
        if (this.mVideoParam.specialEffectLists != null && //
                this.mVideoParam.specialEffectLists.size() > 0) {
            SpecialEffectGroup specialEffectGroup = new SpecialEffectGroup();
            specialEffectGroup.setEffects(this.mVideoParam.specialEffectLists);
            this.playControl.setSpecialEffects(specialEffectGroup);
        }
        if (this.mVideoParam != null && this.mVideoParam.imags != null && //
                this.mVideoParam.imags.size() > 0) {
            this.playControl.setImages(this.mVideoParam.imags);
        }

        // dealVideo blocks this thread for the whole export; the outcome reaches only mListener
        // and never the caller, which gets 0 as soon as the thread has started.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                long ts = System.currentTimeMillis();
                int cnt = dealVideo();
                ts = System.currentTimeMillis() - ts;

                if (cnt > 0) {
                    if (mListener != null) mListener.onProcFinish(cnt);
                } else {
                    if (mListener != null) mListener.onProcStop(cnt);
                }
            }
        });
        thread.start();
        return 0;
    }

    /**
     * Sets isStopSave first, so a running dealVideo returns -2 and skips finish; because the flag
     * is already true here, the recorder is only released and is not finished. A failure during
     * teardown is printed and not thrown.
     */
    public void release() {
        isStopSave = true;
        if (this.playControl != null) {
            this.playControl.release();
            this.playControl = null;
        }
        try {
            if (mRecorder != null) {
                if (!isStopSave) {
                    mRenderer.setRenderTarget(null);
                    mRecorder.finish();
                }
                mRecorder.release();
                mRecorder = null;
            }
            if (mRenderer != null) {
                mRenderer.destroy();
                mRenderer = null;
            }
            if (mGroupFilter != null) {
                mGroupFilter.clear();
                mGroupFilter.destroy();
                mGroupFilter = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDealVideoListener(DealVideoListener listener) {
        this.mListener = listener;
    }

}
