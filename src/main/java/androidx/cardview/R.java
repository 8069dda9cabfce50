package androidx.cardview;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    /**
     * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
     * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
     * "<code>#<i>aarrggbb</i></code>".
     */
    public static final int cardBackgroundColor = 0x7f03009d;
    /**
     * <p>Must be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * "<code>dp</code>", "<code>sp</code>", "<code>in</code>" and "<code>mm</code>" are the
     * valid units for specifying complex dimensions in a resource file.
     * See {@link android.util.TypedValue} for more information.
     */
    public static final int cardCornerRadius = 0x7f03009e;
    /**
     * <p>Must be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * "<code>dp</code>", "<code>sp</code>", "<code>in</code>" and "<code>mm</code>" are the
     * valid units for specifying complex dimensions in a resource file.
     * See {@link android.util.TypedValue} for more information.
     */
    public static final int cardElevation = 0x7f03009f;
    /**
     * <p>Must be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * "<code>dp</code>", "<code>sp</code>", "<code>in</code>" and "<code>mm</code>" are the
     * valid units for specifying complex dimensions in a resource file.
     * See {@link android.util.TypedValue} for more information.
     */
    public static final int cardMaxElevation = 0x7f0300a1;
    /**
     * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
     */
    public static final int cardPreventCornerOverlap = 0x7f0300a2;
    /**
     * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
     */
    public static final int cardUseCompatPadding = 0x7f0300a3;
    public static final int cardViewStyle = 0x7f0300a4;
    /**
     * <p>Must be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * "<code>dp</code>", "<code>sp</code>", "<code>in</code>" and "<code>mm</code>" are the
     * valid units for specifying complex dimensions in a resource file.
     * See {@link android.util.TypedValue} for more information.
     */
    public static final int contentPadding = 0x7f03010a;
    /**
     * <p>Must be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * "<code>dp</code>", "<code>sp</code>", "<code>in</code>" and "<code>mm</code>" are the
     * valid units for specifying complex dimensions in a resource file.
     * See {@link android.util.TypedValue} for more information.
     */
    public static final int contentPaddingBottom = 0x7f03010b;
    /**
     * <p>Must be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * "<code>dp</code>", "<code>sp</code>", "<code>in</code>" and "<code>mm</code>" are the
     * valid units for specifying complex dimensions in a resource file.
     * See {@link android.util.TypedValue} for more information.
     */
    public static final int contentPaddingLeft = 0x7f03010c;
    /**
     * <p>Must be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * "<code>dp</code>", "<code>sp</code>", "<code>in</code>" and "<code>mm</code>" are the
     * valid units for specifying complex dimensions in a resource file.
     * See {@link android.util.TypedValue} for more information.
     */
    public static final int contentPaddingRight = 0x7f03010d;
    /**
     * <p>Must be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * "<code>dp</code>", "<code>sp</code>", "<code>in</code>" and "<code>mm</code>" are the
     * valid units for specifying complex dimensions in a resource file.
     * See {@link android.util.TypedValue} for more information.
     */
    public static final int contentPaddingTop = 0x7f03010e;
  }

  public static final class color {
    private color() {}

    public static final int cardview_dark_background = 0x7f05003d;
    public static final int cardview_light_background = 0x7f05003e;
    public static final int cardview_shadow_end_color = 0x7f05003f;
    public static final int cardview_shadow_start_color = 0x7f050040;
  }

  public static final class dimen {
    private dimen() {}

    public static final int cardview_compat_inset_shadow = 0x7f060055;
    public static final int cardview_default_elevation = 0x7f060056;
    public static final int cardview_default_radius = 0x7f060057;
  }

  public static final class style {
    private style() {}

    public static final int Base_CardView = 0x7f110011;
    public static final int CardView = 0x7f1100e7;
    public static final int CardView_Dark = 0x7f1100e8;
    public static final int CardView_Light = 0x7f1100e9;
  }

  /**
   * <p>Includes all attributes described in the {@link android.view.ViewGroup} tag.
   * <p>This corresponds to the global attribute
   * resource symbol {@link androidx.cardview.R.attr#cardBackgroundColor R.attr.cardBackgroundColor},
   * {@link androidx.cardview.R.attr#cardCornerRadius R.attr.cardCornerRadius},
   * {@link androidx.cardview.R.attr#cardElevation R.attr.cardElevation},
   * {@link androidx.cardview.R.attr#cardMaxElevation R.attr.cardMaxElevation},
   * {@link androidx.cardview.R.attr#cardPreventCornerOverlap R.attr.cardPreventCornerOverlap},
   * {@link androidx.cardview.R.attr#cardUseCompatPadding R.attr.cardUseCompatPadding},
   * {@link androidx.cardview.R.attr#contentPadding R.attr.contentPadding},
   * {@link androidx.cardview.R.attr#contentPaddingBottom R.attr.contentPaddingBottom},
   * {@link androidx.cardview.R.attr#contentPaddingLeft R.attr.contentPaddingLeft},
   * {@link androidx.cardview.R.attr#contentPaddingRight R.attr.contentPaddingRight}
   * and
   * {@link androidx.cardview.R.attr#contentPaddingTop R.attr.contentPaddingTop}.
   *
   * @attr name androidx.cardview:cardBackgroundColor
   * @attr description Background color for CardView.
   *
   * @attr name androidx.cardview:cardCornerRadius
   * @attr description Corner radius for CardView.
   *
   * @attr name androidx.cardview:cardElevation
   * @attr description Elevation for CardView.
   *
   * @attr name androidx.cardview:cardMaxElevation
   * @attr description Maximum Elevation for CardView.
   *
   * @attr name androidx.cardview:cardPreventCornerOverlap
   * @attr description Add padding to avoid corner overlap.
   *
   * @attr name androidx.cardview:cardUseCompatPadding
   * @attr description Add padding to CardView to prevent intersections between
   * the Card content and rounded corners.
   *
   * @attr name androidx.cardview:contentPadding
   * @attr description Inner padding between the edges of the Card and children of the
   * CardView.
   *
   * @attr name androidx.cardview:contentPaddingBottom
   * @attr description Inner padding between the bottom edge of the Card and children of the
   * CardView.
   *
   * @attr name androidx.cardview:contentPaddingLeft
   * @attr description Inner padding between the left edge of the Card and children of the
   * CardView.
   *
   * @attr name androidx.cardview:contentPaddingRight
   * @attr description Inner padding between the right edge of the Card and children of the
   * CardView.
   *
   * @attr name androidx.cardview:contentPaddingTop
   * @attr description Inner padding between the top edge of the Card and children of the
   * CardView.
   */
  public static final class styleable {
    private styleable() {}

    public static final int[] CardView = {
      0x0101013f, 0x01010140, 0x7f03009d, 0x7f03009e,
      0x7f03009f, 0x7f0300a1, 0x7f0300a2, 0x7f0300a3,
      0x7f03010a, 0x7f03010b, 0x7f03010c, 0x7f03010d,
      0x7f03010e
    };
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#minHeight}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_android_minHeight = 1;
    /**
     * <p>This symbol is the offset where the {@link android.R.attr#minWidth}
     * attribute's value can be found in the {@link #CardView} array.
     */
    public static final int CardView_android_minWidth = 0;
    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardBackgroundColor}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * <p>Must be a color value, in the form of "<code>#<i>rgb</i></code>",
     * "<code>#<i>argb</i></code>", "<code>#<i>rrggbb</i></code>", or
     * "<code>#<i>aarrggbb</i></code>".
     * @attr name androidx.cardview:cardBackgroundColor
     */
    public static final int CardView_cardBackgroundColor = 2;
    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardCornerRadius}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * <p>Must be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * "<code>dp</code>", "<code>sp</code>", "<code>in</code>" and "<code>mm</code>" are the
     * valid units for specifying complex dimensions in a resource file.
     * See {@link android.util.TypedValue} for more information.
     * @attr name androidx.cardview:cardCornerRadius
     */
    public static final int CardView_cardCornerRadius = 3;
    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardElevation}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * <p>Must be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * "<code>dp</code>", "<code>sp</code>", "<code>in</code>" and "<code>mm</code>" are the
     * valid units for specifying complex dimensions in a resource file.
     * See {@link android.util.TypedValue} for more information.
     * @attr name androidx.cardview:cardElevation
     */
    public static final int CardView_cardElevation = 4;
    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardMaxElevation}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * <p>Must be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * "<code>dp</code>", "<code>sp</code>", "<code>in</code>" and "<code>mm</code>" are the
     * valid units for specifying complex dimensions in a resource file.
     * See {@link android.util.TypedValue} for more information.
     * @attr name androidx.cardview:cardMaxElevation
     */
    public static final int CardView_cardMaxElevation = 5;
    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardPreventCornerOverlap}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
     * @attr name androidx.cardview:cardPreventCornerOverlap
     */
    public static final int CardView_cardPreventCornerOverlap = 6;
    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#cardUseCompatPadding}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
     * @attr name androidx.cardview:cardUseCompatPadding
     */
    public static final int CardView_cardUseCompatPadding = 7;
    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPadding}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * <p>Must be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * "<code>dp</code>", "<code>sp</code>", "<code>in</code>" and "<code>mm</code>" are the
     * valid units for specifying complex dimensions in a resource file.
     * See {@link android.util.TypedValue} for more information.
     * @attr name androidx.cardview:contentPadding
     */
    public static final int CardView_contentPadding = 8;
    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingBottom}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * <p>Must be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * "<code>dp</code>", "<code>sp</code>", "<code>in</code>" and "<code>mm</code>" are the
     * valid units for specifying complex dimensions in a resource file.
     * See {@link android.util.TypedValue} for more information.
     * @attr name androidx.cardview:contentPaddingBottom
     */
    public static final int CardView_contentPaddingBottom = 9;
    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingLeft}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * <p>Must be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * "<code>dp</code>", "<code>sp</code>", "<code>in</code>" and "<code>mm</code>" are the
     * valid units for specifying complex dimensions in a resource file.
     * See {@link android.util.TypedValue} for more information.
     * @attr name androidx.cardview:contentPaddingLeft
     */
    public static final int CardView_contentPaddingLeft = 10;
    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingRight}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * <p>Must be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * "<code>dp</code>", "<code>sp</code>", "<code>in</code>" and "<code>mm</code>" are the
     * valid units for specifying complex dimensions in a resource file.
     * See {@link android.util.TypedValue} for more information.
     * @attr name androidx.cardview:contentPaddingRight
     */
    public static final int CardView_contentPaddingRight = 11;
    /**
     * <p>This symbol is the offset where the {@link androidx.cardview.R.attr#contentPaddingTop}
     * attribute's value can be found in the {@link #CardView} array.
     * 
     * <p>Must be a dimension value, which is a floating point number appended with a
     * unit such as "<code>14.5sp</code>".
     * "<code>dp</code>", "<code>sp</code>", "<code>in</code>" and "<code>mm</code>" are the
     * valid units for specifying complex dimensions in a resource file.
     * See {@link android.util.TypedValue} for more information.
     * @attr name androidx.cardview:contentPaddingTop
     */
    public static final int CardView_contentPaddingTop = 12;
  }
}
