/*
 * One-argument callback with two modes. Mode 0 takes a Uri and opens it through the context's
 * ContentResolver. It passes the stream through z.d_2.w to RouteWorker.importContent and then
 * closes the stream. A null Uri or a null stream makes the call do nothing. Any other mode takes a
 * Boolean and calls CircleScreens.requestLastLocation only when it is true. Any exception, checked
 * ones included, reaches the caller through rethrow.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;

import la.c_2;
import x9.p_2;

import java.io.InputStream;

public final class ImageImporter implements c_2 {
    public final int mode;
    public final Context context;

    public ImageImporter(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final Object invoke(Object arg) {
        try {
            int i = this.mode;
            p_2 unit = p_2.a;
            Context context = this.context;
            switch (i) {
                case 0:
                    Uri uri = (Uri) arg;
                    if (uri != null) {
                        InputStream stream = context.getContentResolver().openInputStream(uri);
                        if (stream != null) {
                            // If the import throws, the stream and the exception are handed to
                            // a.a_2.j in the finally block and the same exception is rethrown. On
                            // success, the stream is closed by the explicit call after the try.
                            try {
                                RouteWorker routeWorker = RouteWorker.INSTANCE;
                                RouteWorker.importContent(z.d_2.w(stream));
                            } catch (Throwable e) {
                                try {
                                    throw e;
                                } finally {
                                    a.a_2.j(stream, e);
                                }
                            }
                            stream.close();
                        }
                    }
                    return unit;
                default:
                    // A null argument here throws NullPointerException on unboxing.
                    if (((Boolean) arg).booleanValue()) {
                        CircleScreens.requestLastLocation(context);
                    }
                    return unit;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The method never returns normally; invoke writes throw rethrow(...) only so the compiler
        // sees that the path ends.
        throw (T) thrown;
    }
}
