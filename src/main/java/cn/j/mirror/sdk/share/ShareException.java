/*
 * Checked exception that always carries the message "not support share!"; only code in this
 * package can construct it.
 */
package cn.j.mirror.sdk.share;

class ShareException extends Exception {
    private static final long serialVersionUID = -1654670442948310304L;

    ShareException() {
        super("not support share!");
    }
}
