/*
 * Shows a file either as an image or as a PDF, chosen by the intent's "type" extra, and sends it
 * to printing when the button is tapped. initView reads "path" and "type" and builds the matching
 * viewer. onClick refuses when MainActivity.TYPE is -1, then locks the button and calls print.
 * print wraps the file path (image) or a bitmap of the PDF view in one FileInfo and posts it on
 * the default EventBus. Page changes from the PDF view update the two page counters.
 */
package com.galtaren.printer.ui;

import android.content.Intent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.bumptech.glide.Glide;
import com.joanzapata.pdfview.PDFView;
import com.joanzapata.pdfview.listener.OnLoadCompleteListener;
import com.joanzapata.pdfview.listener.OnPageChangeListener;
import com.galtaren.printer.R;
import com.galtaren.printer.base.BaseActivity;
import com.galtaren.printer.bean.FileInfo;
import com.galtaren.printer.databinding.ActivityPdfviewBinding;
import com.galtaren.printer.event.FileEventBus;
import com.galtaren.printer.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PDFViewActivity extends BaseActivity implements OnPageChangeListener {

    private ActivityPdfviewBinding binding;
    private PDFView pdfView;
    /**
     * 1 means image; any other value, including the default 0 when the extra is missing, means
     * PDF.
     */
    private int type;
    /**
     * Used both to display the file and, for images, as the path handed to printing.
     */
    String path;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pdfview;
    }

    @Override
    public void initView(ViewDataBinding binding) {
        this.binding = (ActivityPdfviewBinding) binding;
        Intent intent = getIntent();

        pdfView =this.binding.web;
        path = intent.getStringExtra("path");
        type = intent.getIntExtra("type",0);

        // The image branch hides the PDF view and its container so only the Glide-loaded image
        // remains.
        if(type==1){
            pdfView.setVisibility(View.GONE);
            this.binding.webLayout.setVisibility(View.GONE);
            Glide.with(this).load(path).into(this.binding.image);
        }else {
            // Opens at page 1 with swiping on. The page count is toasted on load, and page changes
            // come back to onPageChanged through this activity.
            pdfView
                    .fromFile(new File(path))
                    .defaultPage(1)
                    .showMinimap(false)
                    .enableSwipe(true)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            System.out.println(nbPages);
                            mToast(nbPages+"");
                        }
                    })
                    .onPageChange(this)
                    .load();
        }
    }

    @Override
    public void listener() {
        binding.button.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // -1 is read as no connected device; the button is left untouched in that case.
        if (MainActivity.TYPE == -1) {
            mToast(getString(R.string.no_connect_device));
            return;
        }
        mToast(getString(R.string.start_print_please_waiting));
        // The button is greyed out and made unclickable before printing starts. print restores it
        // after 3 s, which blocks repeated taps.
        binding.button.setClickable(false);
        binding.button.setBackground(getResources().getDrawable(R.drawable.button_dy_no));
        print(v);
    }

    // 点击打印方法
    private void print(View v){
        // Only one of path or bitmap is set, depending on type.
        FileInfo info = new FileInfo();
        if (type == 1) {
            info.setFilePath(path);
        } else {
            // PDFs are sent as a bitmap made from pdfView by FileUtil, not as the file path.
            info.setBitmap(FileUtil.convertViewToBitmap(pdfView));
        }

        List<FileInfo> list = new ArrayList<>();
        list.add(info);
        FileEventBus fileEventBus = new FileEventBus(list);
        // Whichever subscriber handles FileEventBus does the printing; nothing here waits for it
        // to finish.
        EventBus.getDefault().post(fileEventBus);
        //设置按钮点击
        binding.button.postDelayed(new Runnable() {
            @Override
            public void run() {
                binding.button.setClickable(true);
                binding.button.setBackground(getResources().getDrawable(R.drawable.button_dy));
            }
        }, 3000);

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Both values are shown exactly as the listener passes them.
        binding.allPage.setText(pageCount+"");
        binding.nowPage.setText(page+"");

    }
}
