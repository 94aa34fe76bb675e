// Stands in for the Huawei vendor push channel of Umeng push (org.android.agoo.huawei.HuaWeiRegister):
// nothing is registered.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application application) {
    }
}
