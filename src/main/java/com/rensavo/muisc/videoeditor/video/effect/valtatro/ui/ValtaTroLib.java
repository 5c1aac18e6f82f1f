/*
 * Lists template items in a two-column grid, marks those already unpacked on disk and opens a
 * preview for a chosen one. onCreate sets the layout and asks StoragePermissions for storage
 * access; initViews builds the grid with an adapter over the same slideList instance this activity
 * owns and then calls loadSlides, which shows the GIF overlay and starts a background load
 * reporting to ValtaTroNetListener. Row taps reach a ValtaTroItemClickListener holding the row and
 * the adapter, and the adapter's listener is a ValtaTroLibCallback. openPreview records the chosen
 * position so onResume can redraw that one cell when the user comes back, refreshing its
 * downloaded mark.
 */
package com.rensavo.muisc.videoeditor.video.effect.valtatro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.evvovio.ValtaTroLoader;
import app.image.cache.EventReporter;
import app.valtatro.listener.StoragePermissions;
import app.valtatro.listener.ValtaTroItemClickListener;
import app.valtatro.listener.ValtaTroLibBackClickListener;
import app.valtatro.listener.ValtaTroLibCallback;
import app.valtatro.listener.ValtaTroNetListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.rensavo.muisc.videoeditor.video.effect.R;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.NetJsonCache;
import com.rensavo.muisc.videoeditor.video.effect.valtatro.bean.ValtaTroNetBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ValtaTroLib extends BaseLoadingActivity {

    /**
     * The adapter holds this same list object, so its contents must be changed in place; assigning
     * a new list here would leave the adapter showing the old one.
     */
    public List<ValtaTroNetBean> slideList = new ArrayList<>();
    public ValtaTroLib.SlideAdapter adapter;
    public View emptyView;
    public String videoDir;
    /**
     * -1 means no cell waits for a refresh.
     */
    public int selectedPos = -1;

    /**
     * Static bridges used by the listener classes to reach this activity's members.
     */
    public static void showPreview(ValtaTroLib lib, int pos) {
        lib.openPreview(pos);
    }

    public static ValtaTroLib.SlideAdapter getAdapter(ValtaTroLib lib) {
        return lib.adapter;
    }

    public static View getEmptyView(ValtaTroLib lib) {
        return lib.emptyView;
    }

    public static List<ValtaTroNetBean> getSlideList(ValtaTroLib lib) {
        return lib.slideList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLoadingState(1);
        setContentView(R.layout.activity_valtatro_lib);

        // The permission result comes back through onRequestPermissionsResult, which hands it to
        // StoragePermissions too.
        StoragePermissions.requestStorage(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StoragePermissions.onPermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws the cell opened last so its mark reflects a download made on the preview screen;
        // the reset keeps further resumes from repeating it.
        if (selectedPos != -1 && adapter != null) {
            adapter.notifyItemChanged(selectedPos);
            selectedPos = -1;
        }
    }

    public void initViews() {
        emptyView = findViewById(R.id.empty_view);
        // This must be the same path ValtaTroPreview downloads into, or items never show as
        // downloaded.
        videoDir = NetJsonCache.JSON_FILE_PRE + getPackageName() + "/valtatro/";
        findViewById(R.id.slide_lib_back).setOnClickListener(new ValtaTroLibBackClickListener(this));
        RecyclerView recommendRecyclerView = findViewById(R.id.recycler_view_layouts);
        recommendRecyclerView.setLayoutManager((new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)));
        // videoDir must be set before this line, since the adapter keeps the base path it is
        // given.
        adapter = new ValtaTroLib.SlideAdapter(slideList, videoDir);
        recommendRecyclerView.setAdapter(adapter);

        adapter.setListener(new ValtaTroLibCallback(this));
        loadSlides();
    }

    public final void loadSlides() {
        // The overlay goes up before the background load starts.
        showLoading();
        new ValtaTroLoader().loadSlidesInBackground(new ValtaTroNetListener(this), this, false);
    }

    /**
     * 打开预览页面
     */
    public final void openPreview(int pos) {
        // Stored so onResume can refresh this cell after the preview closes.
        selectedPos = pos;
        // An out-of-range position opens nothing and reports nothing.
        if (pos >= 0 && pos < slideList.size()) {
            ValtaTroNetBean bean = slideList.get(pos);
            EventReporter.reportEvent(this, "MVVideo", bean.getName(), "lib_click");
            Intent intent = new Intent(this, ValtaTroPreview.class);
            // The bean is passed as a Serializable extra under "slide_preview", which
            // ValtaTroPreview reads back.
            intent.putExtra("slide_preview", bean);
            startActivity(intent);
        }
    }

    /**
     * 适配器类，负责将数据绑定到RecyclerView
     * 这个类继承了RecyclerView.Adapter，用于将数据绑定到RecyclerView的每个项。
     */
    public static class SlideAdapter extends RecyclerView.Adapter<SlideAdapter.SlideViewHolder> {
        /**
         * 存储滑动相关信息的列表
         */
        public List<ValtaTroNetBean> slideBeans;
        /**
         * 存储文件的基本目录
         */
        public String baseDir;

        /**
         * 构造函数，初始化适配器
         *
         * @param slideBeans 滑动信息列表
         * @param baseDir    基本目录路径
         */
        public SlideAdapter(List<ValtaTroNetBean> slideBeans, String baseDir) {
            // The list is kept by reference, not copied, so changes made through the activity are
            // seen here.
            this.slideBeans = slideBeans;
            this.baseDir = baseDir;
        }

        /**
         * Static accessor for the click listener field.
         */
        public static OnItemClickListener getListener(SlideAdapter adapter) {
            return adapter.listener;
        }

        /**
         * 创建并返回一个SlideViewHolder实例
         *
         * @param parent   父视图组
         * @param viewType 视图类型
         * @return 返回创建的SlideViewHolder实例
         */
        @Override
        public SlideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SlideViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_valtatro_lib, parent, false));
        }

        /**
         * 将数据绑定到ViewHolder
         *
         * @param holder   ViewHolder实例
         * @param position 当前位置
         */
        @Override
        public void onBindViewHolder(SlideViewHolder holder, int position) {
            // Guards against a position past the end of the list, returning with the row left
            // unbound.
            if (position < 0 || position >= slideBeans.size()) {
                return;
            }
            ValtaTroNetBean bean = slideBeans.get(position);
            // The same placeholder is shown while the icon loads and when it fails.
            RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.slide_placeholder).placeholder(R.drawable.slide_placeholder);
            Glide.with(holder.itemView.getContext()).load(bean.getIcon()).apply(options).into(holder.icon);
            holder.nameText.setText(bean.getName());

            // The check is run on every bind, so it touches the file system once per row shown.
            if (isDownloaded(bean)) {
                holder.checkView.setSelected(true);
            } else {
                holder.checkView.setSelected(false);
            }
        }

        /**
         * 获取数据列表的项数
         *
         * @return 返回数据列表的项数
         */
        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return slideBeans != null ? slideBeans.size() : 0;
        }

        /**
         * 判断滑动列表中的指定滑动是否已下载
         *
         * @param slideBean 滑动信息
         * @return 如果滑动已下载，则返回true；否则返回false
         */
        public final boolean isDownloaded(ValtaTroNetBean slideBean) {
            if (slideBean == null) {
                return false;
            }

            // With baseDir ".../valtatro/" and name "Summer", the item counts as downloaded only
            // if folder .../valtatro/Summer exists with both config.json and video.mp4 inside.
            File dir = new File(baseDir + slideBean.getName());
            File config = new File(baseDir + slideBean.getName() + File.separator + "config.json");
            File video = new File(baseDir + slideBean.getName() + File.separator + "video.mp4");
            return dir.exists() && dir.isDirectory() && config.exists() && video.exists();
        }

        /**
         * 定义一个ViewHolder，继承自RecyclerView.ViewHolder，用于持有视图元素的引用
         */
        public class SlideViewHolder extends RecyclerView.ViewHolder {
            /**
             * 视图中的图标
             */
            public ImageView icon;
            /**
             * 视图中的名称文本
             */
            public TextView nameText;
            /**
             * 视图中的复选框
             */
            public View checkView;

            /**
             * 构造函数，初始化ViewHolder
             *
             * @param itemView 项的视图
             */
            public SlideViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.item_mv_liv_img);
                nameText = itemView.findViewById(R.id.item_mv_liv_title);
                checkView = itemView.findViewById(R.id.item_mv_liv_ImageViewSelect);
                // The listener is given both this holder and the enclosing adapter via
                // SlideAdapter.this.
                itemView.setOnClickListener(new ValtaTroItemClickListener(this, SlideAdapter.this));
            }
        }

        /**
         * 用于存储在RecyclerView中被点击的项的监听器
         */
        public OnItemClickListener listener;

        /**
         * 设置一个点击监听器，用于处理RecyclerView中的项点击事件
         *
         * @param listener 点击监听器
         */
        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
