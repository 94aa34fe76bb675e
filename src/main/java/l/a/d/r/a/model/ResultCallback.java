/*
 * Abstract callback that receives either a typed result or an exception. Building it reads T from
 * the runtime class's direct generic superclass, so it must be subclassed with a concrete type
 * argument.
 */
package l.a.d.r.a.model;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResultCallback<T> {
    public boolean silent = false;
    // 子类声明的泛型实际类型
    public Type entityType = ((ParameterizedType) super.getClass().getGenericSuperclass()).getActualTypeArguments()[0];

    public ResultCallback() {
    }

    public ResultCallback(boolean silent) {
        this.silent = silent;
    }

    public abstract void onSuccess(T result);

    public abstract void onError(Exception e);
}
