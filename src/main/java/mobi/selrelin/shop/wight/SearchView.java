/*
 * Builds a search bar from the view_search_box layout, with an input field, clear, search and back
 * icons. The clear icon is shown only while the input holds text, and clearing empties the field,
 * which hides the icon again. The input is focused and the soft keyboard raised 200 ms after
 * construction, and again at once on each tap of the search icon. The owning screen attaches its
 * own handlers for the search button, back icon and keyboard actions through the setters.
 */
package mobi.selrelin.shop.wight;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import mobi.selrelin.shop.R;

public class SearchView extends LinearLayout {

    private EditText searchInput;
    private ImageView clearIcon;
    private ImageView searchIcon;
    private ImageView backIcon;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(final Context context) {
        // Attaching to this layout makes the returned view this SearchView, so the lookups below
        // find the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_search_box,this,true);
        searchInput = view.findViewById(R.id.et_input);
        clearIcon = view.findViewById(R.id.iv_clear);
        searchIcon = view.findViewById(R.id.iv_search);
        backIcon = view.findViewById(R.id.iv_back);
        searchIcon.setOnClickListener(v -> onSearchClick(context,v));
        clearIcon.setOnClickListener(v -> onClearClick(v));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's current text instead of s; empty text hides the clear icon,
                // any other text shows it.
                if(searchInput.getText().toString().equals("")){
                    clearIcon.setVisibility(GONE);
                }else{
                    clearIcon.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The delay gives the new view time to be laid out before the keyboard is asked for.
        showKeyboard(context, 200);
    }

    private void onSearchClick(Context context,View v){
        showKeyboard(context,0);
    }

    /**
     * Static accessor so callers can read or edit the field directly.
     */
    public static EditText getSearchInput(SearchView searchView) {
        return searchView.searchInput;
    }

    private void showKeyboard(final Context context, int delayMillis){
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();

        /**
         * 显示键盘
         */
        Timer timer = new Timer();
        // Each call makes a new Timer; run() executes on that timer's thread after delayMillis, so
        // 0 means as soon as it is scheduled.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchInput, 0);
            }
        }, delayMillis);
    }




    private void onClearClick(View v){
        // Setting empty text fires onTextChanged, which hides the clear icon.
        searchInput.setText("");
    }


    public void setDoSearchListener(OnClickListener listener){
        // The button is looked up by id at call time, which works because the layout is inflated
        // in the constructor.
        findViewById(R.id.doSearch).setOnClickListener(listener);
    }

    public void setIvBackListener(OnClickListener listener){
        backIcon.setOnClickListener(listener);
    }

    /**
     * Lets the caller react to keyboard actions such as the IME search key.
     */
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        searchInput.setOnEditorActionListener(listener);
    }
}
