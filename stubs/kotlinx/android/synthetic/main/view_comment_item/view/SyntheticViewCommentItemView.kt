// Stand-in for the kotlin-android-extensions synthetic accessors of layout view_comment_item (view.* form)
// (res/layout/view_comment_item.xml); the plugin is not available to this Maven build.
package kotlinx.android.synthetic.main.view_comment_item.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import mobi.selrelin.shop.R

inline val View.user_img: ImageView get() = findViewById(R.id.user_img)
inline val View.user_name: TextView get() = findViewById(R.id.user_name)
inline val View.time: TextView get() = findViewById(R.id.time)
inline val View.content: TextView get() = findViewById(R.id.content)
inline val View.size: TextView get() = findViewById(R.id.size)
inline val View.rl_comment: LinearLayout get() = findViewById(R.id.rl_comment)
inline val View.all_comment: TextView get() = findViewById(R.id.all_comment)
