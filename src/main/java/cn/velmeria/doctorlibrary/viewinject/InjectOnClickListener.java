/*
 * Turns a click into a reflective call of a named public method taking a View. The method is
 * looked up on the given context first, then down its chain of wrapped base contexts.
 */
package cn.velmeria.doctorlibrary.viewinject;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import java.lang.reflect.Method;

/**
 * 按方法名点击：点击时在 context（或它包着的 context）上调用 public void 方法名(View)，同 android:onClick。
 */
public class InjectOnClickListener implements View.OnClickListener {

    private final String methodName;
    private final Context context;

    public InjectOnClickListener(String methodName, Context context) {
        this.methodName = methodName;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Context c = context;
        while (c != null) {
            try {
                Method method = c.getClass().getMethod(methodName, View.class);
                method.invoke(c, v);
                return;
            } catch (NoSuchMethodException e) {
                // Only a missing method moves the search on to the wrapped context; a context that
                // wraps nothing ends the loop with null.
                c = c instanceof ContextWrapper ? ((ContextWrapper) c).getBaseContext() : null;
            } catch (Exception e) {
                // Any other failure, including an exception thrown by the called method, is
                // rethrown as an IllegalStateException.
                throw new IllegalStateException("Could not execute method " + methodName, e);
            }
        }
        throw new IllegalStateException("Could not find method " + methodName + "(View) in " + context);
    }
}
