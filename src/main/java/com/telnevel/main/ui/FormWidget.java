package com.telnevel.main.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import com.telnevel.main.javascript.JsAbstractContainer;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import app.ui.util.NetworkUtils;
import app.ui.util.EventDispatcher;
import app.ui.util.ViewUtils;

import com.lzy.okgo.OkGo;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;

/**
 * The &lt;form&gt; widget. Fields under it register themselves (StyledWidget.setParent), and submit
 * validates them, runs onsubmit, then sends their values to the action: posted over the $http
 * client (OkGo, so cookies are shared), as multipart/form-data when multipart is on (file inputs
 * holding a local path send the file), or opened as a page with the values as query.
 */
public abstract class FormWidget extends JsAbstractContainer {
    private final List<ComponentBase> components = new ArrayList<ComponentBase>();
    private String action;
    private String target;
    private boolean multipart;
    private String onSubmit;
    private String progressMessage;
    private ProgressDialog progressDialog;

    public void addComponent(ComponentBase component) {
        if (component != null && !components.contains(component)) {
            components.add(component);
        }
    }

    public List<ComponentBase> findComponentsByName(String name) {
        List<ComponentBase> found = new ArrayList<ComponentBase>();
        for (ComponentBase component : components) {
            if (StringUtils.equals(name, component.getName())) {
                found.add(component);
            }
        }
        return found;
    }

    public List<ComponentBase> getElements() {
        return new ArrayList<ComponentBase>(components);
    }

    /**
     * The pairs of every field that submits one, in the order the fields were added.
     */
    public List<NameValuePair> getValues() {
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        for (ComponentBase component : components) {
            NameValuePair pair = component.toNameValuePair();
            if (pair != null) {
                values.add(pair);
            }
        }
        return values;
    }

    /**
     * @return the values as application/x-www-form-urlencoded text, e.g. "a=1&b=x+y"
     */
    public String serialize() {
        return URLEncodedUtils.format(getValues(), "UTF-8");
    }

    /**
     * Validates every field, so each invalid one is marked, not only the first.
     */
    public boolean validate() {
        boolean valid = true;
        for (ComponentBase component : components) {
            if (!component.validate()) {
                valid = false;
            }
        }
        return valid;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setMultipart(String multipart) {
        this.multipart = "true".equalsIgnoreCase(multipart) || "multipart".equalsIgnoreCase(multipart);
    }

    public void setOnSubmit(String onSubmit) {
        this.onSubmit = onSubmit;
    }

    public void setProgressMessage(String progressMessage) {
        this.progressMessage = progressMessage;
    }

    /**
     * Shows the form's progress dialog (title and message from info, else the markup's progress
     * message); the running submit closes it when the answer arrives.
     */
    public static void showProgress(FormWidget form, NativeObject info) {
        String title = info != null ? EventDispatcher.getString(info, "title") : null;
        String message = info != null ? EventDispatcher.getString(info, "message") : null;
        if (StringUtils.isEmpty(message)) {
            message = form.progressMessage;
        }
        form.dismissProgress();
        ProgressDialog dialog = new ProgressDialog(form.getActivity());
        if (StringUtils.isNotEmpty(title)) {
            dialog.setTitle(title);
        }
        dialog.setMessage(StringUtils.defaultString(message));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        form.progressDialog = dialog;
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                // The page's window is already gone.
            }
            progressDialog = null;
        }
    }

    /**
     * Validates the form and runs onsubmit (returning false cancels). A blank action ends there.
     * An action that is not http(s), or a submit without callbacks that is not multipart, opens
     * the action as a page with the values as query ("_self" target: in place of this page).
     * Otherwise the values are posted to the action on a worker thread and ok(text) (2xx/3xx) or
     * err(code, text) (code 0 when no answer came) run on the UI thread.
     *
     * @return the form
     */
    public static Object submitForm(Scriptable form, final Function ok, final Function err) {
        final FormWidget f = (FormWidget) form;
        if (!f.validate()) {
            f.dismissProgress();
            return form;
        }
        if (StringUtils.isNotBlank(f.onSubmit)) {
            Object result = EventDispatcher.dispatch(f, "onsubmit", f.onSubmit, new Object[0]);
            if (Boolean.FALSE.equals(result)) {
                f.dismissProgress();
                return form;
            }
        }
        for (ComponentBase component : f.components) {
            component.rememberValue();
        }
        if (StringUtils.isBlank(f.action)) {
            f.dismissProgress();
            return form;
        }

        final ImagPage page = f.getPage();
        final String url = NetworkUtils.resolveUrl(page.getUrl(), f.action.trim());
        final boolean http = ViewUtils.isHttpUrl(url);
        if (!http || (!f.multipart && ok == null && err == null)) {
            f.dismissProgress();
            String query = f.serialize();
            String pageUrl = f.action.trim();
            if (!query.isEmpty()) {
                pageUrl += (pageUrl.contains("?") ? "&" : "?") + query;
            }
            page.openUrl(pageUrl, "_self".equalsIgnoreCase(f.target));
            return form;
        }

        final Request request;
        try {
            request = f.buildRequest(url);
        } catch (IllegalArgumentException e) {
            f.dismissProgress();
            f.answer(page, ok, err, 0, String.valueOf(e.getMessage()));
            return form;
        }
        if (f.progressDialog == null && StringUtils.isNotBlank(f.progressMessage)) {
            showProgress(f, null);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String text;
                try {
                    Response response = OkGo.getInstance().getOkHttpClient().newCall(request).execute();
                    try {
                        ResponseBody body = response.body();
                        code = response.code();
                        text = body != null ? body.string() : "";
                    } finally {
                        response.close();
                    }
                } catch (SocketTimeoutException e) {
                    code = 0;
                    text = "timeout";
                } catch (IOException e) {
                    code = 0;
                    text = String.valueOf(e.getMessage());
                }
                final int status = code;
                final String answer = text;
                Activity activity = f.getActivity();
                Runnable done = new Runnable() {
                    @Override
                    public void run() {
                        f.dismissProgress();
                        f.answer(page, ok, err, status, answer);
                    }
                };
                if (activity != null) {
                    activity.runOnUiThread(done);
                }
            }
        }, "form-submit").start();
        return form;
    }

    /** A 2xx or 3xx status goes to ok with the text; any other, or 0, to err with code and text. */
    private void answer(ImagPage page, Function ok, Function err, int code, String text) {
        if (code >= 200 && code < 400) {
            EventDispatcher.invokeCallback(page, ok, new Object[]{text});
        } else {
            EventDispatcher.invokeCallback(page, err, new Object[]{code, text});
        }
    }

    private Request buildRequest(String url) {
        RequestBody body;
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            boolean any = false;
            for (ComponentBase component : components) {
                NameValuePair pair = component.toNameValuePair();
                if (pair == null) {
                    continue;
                }
                any = true;
                File file = component instanceof HiddenTextWidget ? localFile(pair.getValue()) : null;
                if (file != null) {
                    builder.addFormDataPart(pair.getName(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    builder.addFormDataPart(pair.getName(), StringUtils.defaultString(pair.getValue()));
                }
            }
            body = any ? builder.build() : new FormBody.Builder().build();
        } else {
            FormBody.Builder builder = new FormBody.Builder();
            for (NameValuePair pair : getValues()) {
                builder.add(pair.getName(), StringUtils.defaultString(pair.getValue()));
            }
            body = builder.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }

    private static File localFile(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        String path = StringUtils.removeStartIgnoreCase(value.trim(), "file://");
        File file = new File(path);
        return file.isFile() ? file : null;
    }
}
