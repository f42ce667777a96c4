package app.net.download.http;

public abstract class DownloadCallback {
    //call started
    public abstract void onStart();
    //download error
    public abstract void onError(String message);
    //download cancel
    public abstract void onCancel();
    //download success
    public abstract void onSuccess(String filePath);
    //download progress
    public abstract void onProgress(long currentLength, long totalLength, boolean done);
}
