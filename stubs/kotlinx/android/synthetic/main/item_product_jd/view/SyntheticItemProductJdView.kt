// Stand-in for the kotlin-android-extensions synthetic accessors of layout item_product_jd (view.* form)
// (res/layout/item_product_jd.xml); the plugin is not available to this Maven build.
package kotlinx.android.synthetic.main.item_product_jd.view

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import mobi.selrelin.distribution.R

inline val View.tv_pro_name: TextView get() = findViewById(R.id.tv_pro_name)
inline val View.tv_pro_price_yh: TextView get() = findViewById(R.id.tv_pro_price_yh)
inline val View.tv_pro_price: TextView get() = findViewById(R.id.tv_pro_price)
inline val View.tv_pro_volume: TextView get() = findViewById(R.id.tv_pro_volume)
inline val View.l_item_pro_des: RelativeLayout get() = findViewById(R.id.l_item_pro_des)
inline val View.iv_pro_img: ImageView get() = findViewById(R.id.iv_pro_img)
