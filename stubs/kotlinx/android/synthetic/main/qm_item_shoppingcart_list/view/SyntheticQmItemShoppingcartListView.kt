// Stand-in for the kotlin-android-extensions synthetic accessors of layout qm_item_shoppingcart_list (view.* form)
// (res/layout/qm_item_shoppingcart_list.xml); the plugin is not available to this Maven build.
package kotlinx.android.synthetic.main.qm_item_shoppingcart_list.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import mobi.selrelin.shop.R

inline val View.tv_product_name: TextView get() = findViewById(R.id.tv_product_name)
inline val View.tv_configuration: TextView get() = findViewById(R.id.tv_configuration)
inline val View.tv_price: TextView get() = findViewById(R.id.tv_price)
inline val View.tv_sub: TextView get() = findViewById(R.id.tv_sub)
inline val View.tv_add: TextView get() = findViewById(R.id.tv_add)
inline val View.tv_show_quantity: TextView get() = findViewById(R.id.tv_show_quantity)
inline val View.iv_show_pic: ImageView get() = findViewById(R.id.iv_show_pic)
inline val View.rl_chart_item_des: LinearLayout get() = findViewById(R.id.rl_chart_item_des)
