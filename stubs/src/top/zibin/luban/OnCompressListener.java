// Stand-in for Luban's OnCompressListener: start, the compressed file, or the error (main thread).
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
