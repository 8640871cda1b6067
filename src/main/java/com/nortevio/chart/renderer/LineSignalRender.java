/*
 * Draws trading signals on a line chart and handles taps on them. draw() places each
 * LineSignalData on the line entry matching its trade date and draws a filled dot with an outer
 * ring. For signals whose showLabel is set, it also draws a wrapped text box joined to the dot by
 * a short line. Each draw rebuilds the hit rectangles that onTouch reads on ACTION_UP, so taps
 * work only after a draw. Tapping a dot toggles its label and hides the first other open one,
 * while tapping a label box only notifies the listener.
 */
package com.nortevio.chart.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Pair;
import android.view.MotionEvent;

import com.nortevio.chart.model.LineSignalData;
import com.nortevio.chart.model.TimerAxis;
import com.nortevio.chart.theme.ThemeConfig;
import com.nortevio.chart.view.ChartView;
import com.nortevio.logutil.YtxLog;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LineSignalRender {
  public static final String TAG = "SignalRender";
  public static final float SIGNAL_CIRCLE_RADIUS = 8f;
  /**
   * The outer ring radius is 8 * 3 / 2 = 12.
   */
  public static final float SIGNAL_CIRCLE_RADIUS2 = SIGNAL_CIRCLE_RADIUS * 3 / 2;
  public static final float SIGNAL_LINE_LENGTH = 22f;
  public static final int TEXT_LINE_SPACE = 4;
  public static final int MAIN_SUB_GAP_SPACE = 10;
  public static final float SIGNAL_TEXT_SIZE = Utils.convertDpToPixel(10);
  public static final float TEXT_PADDING = Utils.convertDpToPixel(5);
  public static final float BTN_TEXT_PADDING=Utils.convertDpToPixel(3);
  public static final float MAX_CONTENT_WIDTH = Utils.convertDpToPixel(185);
  public static final float TOUCH_AREA_RADIUS = 30f;
  private ChartView chartView;
  private TimerAxis timerAxis;
  private List<LineSignalData> signalData;
  private Paint signalPaint;
  private ViewPortHandler viewPortHandler;
  /**
   * Holds one hit square per signal, in signalData order, so index i in onTouch maps to
   * signalData.get(i). Signals with no position get an empty rect to keep that alignment.
   */
  private List<RectF> signalRectFs = new ArrayList<>();
  /**
   * Holds one rect per label drawn in the last frame, index-aligned with signalLabelDataList.
   */
  private List<RectF> signalLabelRectFs = new ArrayList<>();
  // signal shown by each entry of signalLabelRectFs
  private List<LineSignalData> signalLabelDataList = new ArrayList<>();

  /**
   * Pixel centre of the content area, set in draw and used by drawLabel to choose which side the
   * box opens to.
   */
  private float[] center = new float[2];

  /**
   * Caches each signal's (x index, y value) in value space, so the date-to-index lookup and entry
   * search run only until a position is found.
   */
  private Map<LineSignalData, Pair<Float, Float>> matchedSignalPosition = new HashMap<>();
  private Transformer mLeftAxisTransformer;
  private OnSignalClickedListener signalClickedListener;

  public LineSignalRender(List<LineSignalData> signalData, ChartView chartView, TimerAxis timerAxis, Transformer leftAxisTransformer) {
    this.signalData = signalData;
    this.chartView = chartView;
    this.timerAxis = timerAxis;
    this.mLeftAxisTransformer = leftAxisTransformer;
    viewPortHandler = chartView.getViewPortHandler();
  }

  public void setSignalDataList(List<LineSignalData> list) {
    signalData = list;
  }


  /**
   * Dots are tested before label boxes, so a tap on an overlap counts as a dot tap. Returning true
   * marks the event as consumed.
   */
  public boolean onTouch(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_UP) {
      YtxLog.debugWithTag(TAG, "X:" + event.getX() + " Y:" + event.getY());
      for (int i = 0; i < signalRectFs.size(); i++) {
        if (signalRectFs.get(i).contains(event.getX(), event.getY())) {
          LineSignalData data = signalData.get(i);
          setShowingLabel(i);
          if (signalClickedListener != null) {
            signalClickedListener.onCircleClick(data);
          }
          return true;
        }
      }

      for (int i = 0; i < signalLabelRectFs.size(); i++) {
        if (signalLabelRectFs.get(i).contains(event.getX(), event.getY())) {
          LineSignalData data = signalLabelDataList.get(i);
          if (signalClickedListener != null) {
            signalClickedListener.onLabelClick(data);
          }
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Example: if A is showing and B is tapped, A is hidden and B is shown. Tapping B again hides B.
   * Only the first showing signal is cleared.
   */
  private void setShowingLabel(int index) {
    LineSignalData currentData = signalData.get(index);
    LineSignalData showingSignal = getFirstShowingSignal();
    if (showingSignal != null && showingSignal != currentData) {
      showingSignal.showLabel = false;
    }
    currentData.showLabel = !currentData.showLabel;
  }

  private LineSignalData getFirstShowingSignal() {
    if (signalData == null || signalData.size() == 0) {
      return null;
    }

    for (int i = 0; i < signalData.size(); i++) {
      if (signalData.get(i).showLabel) {
        return signalData.get(i);
      }
    }

    return null;
  }

  public void draw(Canvas canvas) {
    if (getSignalDataList() == null) {
      return;
    }

    if (signalPaint == null) {
      signalPaint = new Paint();
      signalPaint.setAntiAlias(true);
    }
    // Hit areas are cleared every frame so they match the positions drawn now rather than earlier
    // frames.
    if (signalRectFs != null) {
      signalRectFs.clear();
      signalLabelRectFs.clear();
    } else {
      signalRectFs = new ArrayList<>();
      signalLabelRectFs = new ArrayList<>();

    }
    signalLabelDataList.clear();

    // The midpoint is computed as half of each edge summed.
    center[0] = viewPortHandler.contentLeft() / 2 + viewPortHandler.contentRight() / 2;
    center[1] = viewPortHandler.contentTop() / 2 + viewPortHandler.contentBottom() / 2;

    for (LineSignalData data : getSignalDataList()) {
      drawSignal(canvas, data);
    }
  }

  private void drawSignal(Canvas canvas, LineSignalData data) {
    float[] position = calPosition(data);
    if (position == null) {
      // Empty hit area keeps signalRectFs aligned with signalData for onTouch.
      signalRectFs.add(new RectF());
      return;
    }
    // Converts the freshly built array in place; the cached pair stays in value space.
    mLeftAxisTransformer.pointValuesToPixel(position);
    signalPaint.setColor(ThemeConfig.themeConfig.common.signal_color);
    signalPaint.setStyle(Paint.Style.FILL);
    canvas.drawCircle(position[0], position[1], SIGNAL_CIRCLE_RADIUS, signalPaint);
    signalPaint.setStyle(Paint.Style.STROKE);
    signalPaint.setStrokeWidth(2);
    // The text size is set here, before drawLabel, because wrapLines and the label height measure
    // with this paint.
    signalPaint.setTextSize(SIGNAL_TEXT_SIZE);
    canvas.drawCircle(position[0], position[1], SIGNAL_CIRCLE_RADIUS2, signalPaint);

    drawLabel(canvas, position, data);
    // The hit square is 60 px wide, centred on the dot, which is wider than the 12 px ring.
    signalRectFs.add(new RectF(position[0] - TOUCH_AREA_RADIUS,
        position[1] - TOUCH_AREA_RADIUS,
        position[0] + TOUCH_AREA_RADIUS,
        position[1] + TOUCH_AREA_RADIUS));
  }


  /**
   * 计算信号的坐标位置
   */
  private float[] calPosition(LineSignalData data) {
    int index;
    Pair<Float, Float> indexPosition = matchedSignalPosition.get(data);
    if (indexPosition != null) {
      // Returns a new array so the later pixel conversion cannot alter the cached value.
      return new float[]{indexPosition.first, indexPosition.second};
    } else {
      index = timerAxis.calcXIndex(data.tradeDate);
    }

    if (chartView.getLineData() != null) {
      // The data set is found by the signal's line label; the true argument makes the match ignore
      // case. A missing set or entry gives null, and a miss is not cached, so it is retried on
      // each draw.
      LineDataSet dataSet = chartView.getLineData().getDataSetByLabel(data.lineLabel, true);
      Entry entry = dataSet == null ? null : dataSet.getEntryForXIndexWithNull(index);
      if (entry != null) {
        float[] position = new float[]{index, entry.getVal()};
        matchedSignalPosition.put(data, new Pair<>(position[0], position[1]));
        return position;
      }
    }

    return null;
  }

  private void drawLabel(Canvas canvas, float[] position, LineSignalData data) {
    if (!data.showLabel) {
      return;
    }

    // Bottom of the box when it sits above the dot: ring radius plus connector length, i.e. y - 12
    // - 22 = y - 34.
    float startLabelY = position[1] - SIGNAL_CIRCLE_RADIUS2 - SIGNAL_LINE_LENGTH;
    List<String> listText = wrapLines(data.labelText);
    // Subtitle and content are wrapped as one block, which is why the subtitle is recoloured only
    // on the block's first row.
    List<String> otherText = wrapLines(data.getSubTitle() + data.getSubContent());
    int textCount = listText.size();
    int otherTextCount = otherText.size();
    boolean isLeft = position[0] <= center[0];
    boolean isTop = position[1] <= center[1];
    // One line height, measured from the whole label text and used for every row in both blocks.
    float height = Utils.calcTextHeight(signalPaint, data.labelText);

    //边框宽度
    float frameWidth = MAX_CONTENT_WIDTH;
    //高度
    float frameHeight = TEXT_PADDING * 3 + textCount * height + (textCount - 1) * TEXT_LINE_SPACE;
    if (otherTextCount > 0) {
      frameHeight += otherTextCount * height + (otherTextCount - 1) * TEXT_LINE_SPACE + MAIN_SUB_GAP_SPACE;
    }

    // The box is MAX_CONTENT_WIDTH plus a padding on each side and starts one padding left of the
    // dot, so on the left half it spans x - 5dp to x + 190dp.
    float contentWidth = TEXT_PADDING * 2 + frameWidth;
    RectF frameRect = new RectF(position[0] - TEXT_PADDING,
        startLabelY - frameHeight,
        position[0] - TEXT_PADDING + contentWidth,
        startLabelY);
    if (!isLeft) {
      // On the right half the box moves left by the content width, so it spans x - 190dp to x +
      // 5dp and opens towards the centre.
      frameRect.offset(-frameWidth, 0);
    }

    if (isTop) {
      // In the top half the box moves below the dot: its top goes from y - 34 - h to y - 34 - h +
      // h + 68 = y + 34, where the connector drawn below ends.
      frameRect.offset(0, frameRect.height() + SIGNAL_LINE_LENGTH * 2 + SIGNAL_CIRCLE_RADIUS2 * 2);
      canvas.drawLine(position[0], position[1] + SIGNAL_CIRCLE_RADIUS2,
          position[0], position[1] + SIGNAL_CIRCLE_RADIUS2 + SIGNAL_LINE_LENGTH, signalPaint);
    } else {
      canvas.drawLine(position[0], position[1] - SIGNAL_CIRCLE_RADIUS2,
          position[0], startLabelY, signalPaint);
    }

    //画背景
    signalPaint.setStyle(Paint.Style.FILL);
    signalPaint.setColor(ThemeConfig.themeConfig.common.signal_bg_color);
    canvas.drawRoundRect(frameRect, 5, 5, signalPaint);

    //画边框
    signalPaint.setStrokeWidth(2);
    signalPaint.setStyle(Paint.Style.STROKE);
    signalPaint.setColor(ThemeConfig.themeConfig.common.signal_color);
    canvas.drawRoundRect(frameRect, 5, 5, signalPaint);

    //画字
    signalPaint.setStyle(Paint.Style.FILL);
    signalPaint.setColor(Color.WHITE);
    signalPaint.setTextSize(SIGNAL_TEXT_SIZE);
    float lastLineY = 0;
    for (int i = 0; i < textCount; i++) {
      float textOffsetX = frameRect.left + TEXT_PADDING;
      float textOffsetY = frameRect.top + TEXT_PADDING + height * (i + 1) + TEXT_LINE_SPACE * i;
      canvas.drawText(listText.get(i), textOffsetX, textOffsetY, signalPaint);
      // This is the baseline of the last main row plus the gap; the sub block is laid out from
      // here.
      lastLineY = textOffsetY + MAIN_SUB_GAP_SPACE;

      if (i == 0) {
        // When the text starts with a bracketed tag, the tag is drawn again in the signal colour
        // over the white text. The length includes the closing bracket.
        int middle = findMasterText(data.labelText);
        if (middle > 0) {
          int length = middle + 1;
          signalPaint.setColor(ThemeConfig.themeConfig.common.signal_color);
          canvas.drawText(data.labelText.substring(0, length),
              frameRect.left + TEXT_PADDING, frameRect.top + TEXT_PADDING + height * (i + 1) + TEXT_LINE_SPACE * i, signalPaint);
          signalPaint.setColor(Color.WHITE);
        }
      }
    }
    if (otherTextCount > 0) {
      for (int i = 0; i < otherTextCount; i++) {
        float textOffsetX = frameRect.left + TEXT_PADDING;
        float textOffsetY = lastLineY + height * (i + 1) + TEXT_LINE_SPACE * i;
        canvas.drawText(otherText.get(i), textOffsetX, textOffsetY, signalPaint);
        if (i == 0 && data.getSubTitleLength() > 0) {
          signalPaint.setColor(ThemeConfig.themeConfig.common.signal_color);
          canvas.drawText(data.subTitle, frameRect.left + TEXT_PADDING, textOffsetY, signalPaint);
          signalPaint.setColor(Color.WHITE);
        }
      }
    }

    // The rect and its data are appended together so onTouch can map a label hit back to its
    // signal.
    signalLabelRectFs.add(frameRect);
    signalLabelDataList.add(data);
  }

  public List<LineSignalData> getSignalDataList() {
    return signalData;
  }

  public OnSignalClickedListener getSignalClickedListener() {
    return signalClickedListener;
  }

  public void setSignalClickedListener(OnSignalClickedListener signalClickedListener) {
    this.signalClickedListener = signalClickedListener;
  }

  public interface OnSignalClickedListener {
    void onCircleClick(LineSignalData quoteDataSet);

    void onLabelClick(LineSignalData quoteDataSet);
  }

  /**
   * Returns the closing bracket's index only when the text starts with the opening bracket and the
   * closing one is found; otherwise it returns 0. For example, "【AB】x" gives 3.
   */
  private int findMasterText(String content) {
    ///【这里是方框里面的信息】
    String startFlag = "【";
    String endFlag = "】";
    int start = content.indexOf(startFlag);
    int end = content.indexOf(endFlag);
    if (start == 0 && end > 0) {
      return end;
    }
    return 0;
  }

  /**
   * Greedy wrapping: the row grows one character at a time, and once its width plus half the text
   * size exceeds MAX_CONTENT_WIDTH, the row is closed including the character that crossed the
   * limit. Any tail that never reached the limit becomes the last row. Empty or null input gives
   * no rows.
   */
  private List<String> wrapLines(String content) {
    List<String> rows = new ArrayList<>();
    if (content == null || content.length() == 0) {
      return rows;
    }
    int lastIndex = 0;
    for (int i = 0; i < content.length(); i++) {
      String text = content.substring(lastIndex, i + 1);
      float width1 = Utils.calcTextWidth(signalPaint, text);
      float fixWidth = SIGNAL_TEXT_SIZE / 2;
      if ((fixWidth + width1) > MAX_CONTENT_WIDTH) {
        rows.add(text);
        lastIndex = i + 1;
      }
    }
    if (lastIndex != content.length()) {
      rows.add(content.substring(lastIndex, content.length()));
    }
    return rows;
  }
}
