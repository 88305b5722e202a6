// Stand-in: Volley's RedirectError (a 301/302 reply), which Volley 1.2.1, the served version, no
// longer has. StackNetwork throws it when a request was redirected.
package com.android.volley;

public class RedirectError extends VolleyError {

    public RedirectError() {
    }

    public RedirectError(Throwable cause) {
        super(cause);
    }

    public RedirectError(NetworkResponse response) {
        super(response);
    }
}
