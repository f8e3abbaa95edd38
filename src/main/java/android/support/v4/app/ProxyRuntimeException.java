/*
 * Package-private unchecked exception built on AndroidRuntimeException that carries only a
 * message.
 */
package android.support.v4.app;

import android.util.AndroidRuntimeException;

final class ProxyRuntimeException extends AndroidRuntimeException {
    public ProxyRuntimeException(String str) {
        super(str);
    }
}
