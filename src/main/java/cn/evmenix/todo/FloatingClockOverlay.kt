/*
 * Shows a small always-on-top window with a label and an elapsed-time clock that the user can drag
 * and that snaps to the nearer side edge when released. A single shared instance from getInstance
 * is given a context by attach, which builds the views and window parameters. show then adds the
 * window and starts a one-second timer whose ticks go through a Handler that redraws the time. The
 * label, start time, paused duration and display mode live in the companion object, so callers set
 * them there and the next tick or updateLabel reads them.
 */
package cn.evmenix.todo

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import permission.PermissionChecker
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Timer
import java.util.TimeZone
import kotlin.concurrent.fixedRateTimer
import kotlin.math.abs

class FloatingClockOverlay {

    private var context: Context? = null
    private var rootLayout: LinearLayout? = null
    private var labelView: TextView? = null
    private var timeView: TextView? = null
    private var layoutParams: WindowManager.LayoutParams? = null
    private var windowManager: WindowManager? = null
    /**
     * Replaced by each startTicking call; once cancelled, a Timer cannot run again, so a new one
     * is created each time.
     */
    private var tickTimer: Timer? = null

    /**
     * Starting window position, set in buildLayout: right-aligned by measured width, at half the
     * screen height.
     */
    private var defaultX = 0
    private var defaultY = 0

    private var snapAnimator: ValueAnimator? = null

    /**
     * Stops future ticks but keeps the reference; show cancels before starting a fresh timer.
     */
    fun cancelTimer() {
        tickTimer?.cancel()
    }

    /**
     * Rounds to the nearest pixel, e.g. 15 dp at density 1.5 is 22.5 + 0.5 = 23 px. Without a
     * context the dp value is truncated and returned unchanged.
     */
    fun dpToPx(dp: Float): Int {
        val c = context ?: return dp.toInt()
        return (dp * c.resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Does nothing until the layout and params exist. WindowManager throws if the view is not
     * currently added, and that is printed rather than raised.
     */
    fun updateLayout() {
        val layout = rootLayout ?: return
        val params = layoutParams ?: return
        windowManager?.let { wm ->
            try {
                wm.updateViewLayout(layout, params)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Must be called with a non-null context before show or buildLayout, since both dereference
     * context. The call to updateLabel builds the layout on first use.
     */
    fun attach(c: Context?): FloatingClockOverlay {
        context = c
        windowManager = c!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        updateLabel()
        return this
    }

    fun hasOverlayPermission(context: Context?): Boolean {
        return PermissionChecker.check(context, true, false)
    }

    /**
     * Requires attach to have set the context. It fills rootLayout, labelView, timeView and
     * layoutParams, which every later method reads.
     */
    fun buildLayout() {
        val c = context!!

        val layout = LinearLayout(c).apply {
            rootLayout = this
            background = c.resources.getDrawable(R.drawable.overlay_background, c.theme)
            orientation = LinearLayout.VERTICAL
            setPadding(dpToPx(16f), dpToPx(8f), dpToPx(16f), dpToPx(8f))
            // Tapping the overlay brings the app to the front
            setOnClickListener {
                val ctx = this@FloatingClockOverlay.context
                val launchIntent = ctx!!.packageManager.getLaunchIntentForPackage(
                    this@FloatingClockOverlay.context!!.packageName
                )
                this@FloatingClockOverlay.context!!.startActivity(launchIntent)
            }
        }

        labelView = TextView(c).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(15.0f).toFloat())
        }

        timeView = TextView(c).apply {
            gravity = Gravity.CENTER
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(15.0f).toFloat())
        }

        layout.addView(labelView)
        layout.addView(timeView)

        // An application overlay needs the draw-over-apps permission. NOT_FOCUSABLE leaves key
        // input with the app below, and NOT_TOUCH_MODAL passes touches outside the window through.
        layoutParams = WindowManager.LayoutParams().apply {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            format = PixelFormat.RGBA_8888
            // With START|TOP gravity, x and y are pixel offsets from the top-left corner, which
            // the drag and snap code write directly.
            gravity = Gravity.START or Gravity.TOP
            flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE

            val metrics = c.resources.displayMetrics
            defaultY = metrics.heightPixels / 2
            defaultX = metrics.widthPixels - layout.measuredWidth

            width = dpToPx(128.0f)
            height = WindowManager.LayoutParams.WRAP_CONTENT
            x = defaultX
            y = defaultY
        }

        setupTouchListener()
    }

    @Synchronized
    fun updateTime() {
        try {
            if (displayMode != 2) {
                // Formats elapsed milliseconds as a clock time in UTC+8. The 8-hour shift makes
                // 0 ms read 00:00:00 there, so 65,000 ms elapsed shows 00:01:05, whatever the
                // device's zone. HH wraps after 24 hours.
                timeView ?.text = SimpleDateFormat("HH:mm:ss", Locale.CHINA).apply {
                    timeZone = TimeZone.getTimeZone("GMT+08:00")
                }.format(
                    System.currentTimeMillis() - startTime - pausedDuration - 8 * 3600 * 1000
                )
            } else {
                timeView?.text = "暂停中"
            }
        } catch (_: Exception) {
        }
    }

    private fun setupTouchListener() {
        rootLayout?.setOnTouchListener(object : View.OnTouchListener {

            // Finger position inside the view at touch-down, used as the offset while dragging.
            var touchDownX = 0
            var touchDownY = 0
            var animatedX = 0

            var touchDownTime = 0L
            var hasMoved = false
            var isDragging = false
            var snapTargetX = 0

            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchDownX = event.x.toInt()
                        touchDownY = event.y.toInt()
                        touchDownTime = System.currentTimeMillis()
                        hasMoved = false
                        isDragging = false
                        // Returning false lets the clickable view see the down event, so it keeps
                        // receiving the gesture and can still fire its click listener.
                        return false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (abs(touchDownX - event.x) > 2.0f || abs(touchDownY - event.y) > 2.0f) {
                            hasMoved = true
                            // Subtracting the in-view offset keeps the same point under the
                            // finger, e.g. touched 30 px in at raw x 500 gives window x 470.
                            layoutParams!!.x = (event.rawX - touchDownX).toInt()
                            layoutParams!!.y = (event.rawY - touchDownY).toInt()
                            updateLayout()
                        }
                        return true
                    }

                    MotionEvent.ACTION_UP -> {
                        // Whether this counts as a drag depends on time held, not distance.
                        // Releases within 100 ms return false below, so the click listener runs.
                        isDragging = System.currentTimeMillis() - touchDownTime > 100
                        val metrics = context!!.resources.displayMetrics
                        val screenH = metrics.heightPixels
                        val screenW = metrics.widthPixels
                        // Snap to the nearest horizontal screen edge
                        if (isDragging) {
                            // Compares the window centre with the screen centre, e.g. width 1080,
                            // view 300, x 200: 200 + 150 = 350 < 540, so the target is 0.
                            snapTargetX = if (layoutParams!!.x + rootLayout!!.measuredWidth / 2 < screenW / 2) {
                                0
                            } else {
                                screenW - rootLayout!!.measuredWidth
                            }
                            snapAnimator = ValueAnimator.ofInt(layoutParams!!.x, snapTargetX).apply {
                                // One millisecond per pixel of travel, so the 200 px move above
                                // takes 200 ms.
                                duration = abs(layoutParams!!.x - snapTargetX).toLong()
                                interpolator = DecelerateInterpolator()
                                addUpdateListener { animation ->
                                    if (animation != null) {
                                        animatedX = animation.animatedValue as Int
                                        layoutParams!!.x = animation.animatedValue as Int
                                        updateLayout()
                                    }
                                }
                                start()
                            }
                        }
                        return isDragging
                    }

                    else -> return false
                }
            }

        })
    }

    fun show() {
        // Cancels any running timer first, so only one timer ticks after show. The removed layout
        // is kept, so an overlay that is already shown is added again rather than lost.
        val layout = rootLayout
        removeOverlay()
        rootLayout = layout
        startTicking()
        try {
            windowManager?.addView(rootLayout, layoutParams)
        } catch (_: Exception) {
        }
    }

    /**
     * rootLayout is cleared only when removeView succeeds. If the view was never added, the
     * exception is swallowed and the layout is kept.
     */
    fun removeOverlay() {
        cancelTimer()
        try {
            windowManager!!.removeView(rootLayout)
            rootLayout = null
        } catch (_: Exception) {
        }
    }

    @Synchronized
    fun updateLabel() {
        // Synchronized with updateTime, and rebuilds the views if removeOverlay cleared them. Call
        // it after setLabel, because setLabel alone does not redraw.
        if (rootLayout == null) buildLayout()
        labelView!!.text = label
        updateTime()
    }

    fun startTicking() {
        // Handler() binds to the calling thread's Looper, so startTicking must run on a thread
        // with one, normally the main thread. The views are then updated there, not on the timer
        // thread.
        val tickHandler = Handler { message ->
            updateTime()
            false
        }
        // Starts immediately and repeats every 1000 ms on a non-daemon thread until cancelTimer is
        // called.
        tickTimer = fixedRateTimer("", false, 0L, 1000L) {
            tickHandler.sendEmptyMessage(0)
        }
    }

    companion object {
        /**
         * Shared by every instance; updateTime reads these values on each tick, so changes show
         * within a second.
         */
        private var flag = 0
        private var label: String? = null
        private var displayMode = 0
        private var startTime = 0L
        private var pausedDuration = 0L

        @Volatile
        private var instance: FloatingClockOverlay? = null

        /**
         * Returns the single shared instance, creating it on the first call.
         */
        @Synchronized
        fun getInstance(): FloatingClockOverlay? {
            if (instance == null) {
                synchronized(FloatingClockOverlay::class.java) {
                    if (instance == null) {
                        instance = FloatingClockOverlay()
                    }
                }
            }
            return instance
        }

        fun setLabel(label: String?) {
            FloatingClockOverlay.label = label
        }

        fun setPausedDuration(duration: Long) {
            pausedDuration = duration
        }

        fun setStartTime(time: Long) {
            startTime = time
        }

        /**
         * Mode 2 makes updateTime show a fixed paused text; any other value shows the elapsed
         * time.
         */
        fun setDisplayMode(mode: Int) {
            displayMode = mode
        }

        fun setFlag(value: Int) {
            flag = value
        }
    }

}
