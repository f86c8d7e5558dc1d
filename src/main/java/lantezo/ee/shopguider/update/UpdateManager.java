/*
 * Runs an app update in three steps. startUpdate shows a prompt that cannot be dismissed. download
 * then streams the package from apkUrl into the app's external downloads folder on a worker thread
 * while a progress dialog shows the percentage. Finally the installer is started for a result with
 * REQUEST_INSTALL. apkUrl and the listener must be set before startUpdate. A volatile cancel flag,
 * set by the dialog's cancel button, is read by the copy loop and by the worker before it reports
 * back.
 */
package lantezo.ee.shopguider.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lantezo.ee.shopguider.util.FileUtil;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 版本更新：提示、下载安装包、启动安装（请求码 2）
 */
public class UpdateManager {

    /**
     * The request code sent with the installer intent, so the activity's onActivityResult can
     * recognize the installer returning.
     */
    public static final int REQUEST_INSTALL = 2;

    public interface UpdateListener {
        void onUpdateLater();

        void onError(String msg);

        void onCancel();
    }

    public String apkUrl;

    private Activity mActivity;
    private UpdateListener mUpdateListener;
    private ProgressDialog mProgressDialog;
    /**
     * Written on the UI thread by the cancel button and read on the download thread; volatile
     * makes the write visible there.
     */
    private volatile boolean mCanceled;

    public UpdateManager(Activity activity) {
        this.mActivity = activity;
    }

    public void setUpdateListener(UpdateListener listener) {
        this.mUpdateListener = listener;
    }

    /**
     * @param force   强制更新时没有"以后再说"
     * @param message 提示框内容
     */
    public void startUpdate(boolean force, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("版本更新")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        // A forced update offers only the update button.
        if (!force) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mUpdateListener.onUpdateLater();
                }
            });
        }
        builder.show();
    }

    private void download() {
        // Reset so that a cancel from an earlier download does not stop this one.
        mCanceled = false;
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage("正在下载新版本...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCanceled = true;
                mUpdateListener.onCancel();
            }
        });
        mProgressDialog.show();

        // The file name is fixed, so each download overwrites the previous package.
        final File apkFile = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    save(apkFile);
                } catch (Exception e) {
                    error = "下载失败：" + e.getMessage();
                }
                // After a cancel nothing is reported, because the cancel button has already called
                // onCancel and the dialog closed on its own.
                if (!mCanceled) {
                    finishDownload(apkFile, error);
                }
            }
        }).start();
    }

    private void save(File apkFile) throws IOException {
        Response response = OkGo.getOkHttpClient().newCall(new Request.Builder().url(apkUrl).build()).execute();
        try {
            // A non-2xx status becomes an IOException such as "HTTP 404", which download turns
            // into the error message.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // contentLength is -1 when the server does not send a length; progress then stays at
            // 0.
            long total = response.body().contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apkFile)) {
                // The flag is checked before every read, so the copy stops soon after a cancel and
                // leaves a partial file.
                for (int n; !mCanceled && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // For example, 4,000,000 bytes done of 8,000,000 sets 50; the product
                        // done*100 is computed as a long, so large files do not overflow.
                        mProgressDialog.setProgress((int) (done * 100 / total));
                    }
                }
            }
        } finally {
            // Closing in finally also frees the connection on the HTTP error path.
            response.close();
        }
    }

    private void finishDownload(final File apkFile, final String error) {
        // Dialog and listener calls must run on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
                if (error != null) {
                    mUpdateListener.onError(error);
                } else {
                    install(apkFile);
                }
            }
        });
    }

    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The FileProvider URI, with read permission granted, lets the installer read a file in
        // app storage.
        intent.setDataAndType(FileUtil.uriForFile(apkFile, mActivity), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_INSTALL);
    }
}
