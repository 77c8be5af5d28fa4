/*
 * Draws nine playable pads as bitmaps and plays a sound for the pad hit by each touch. The first
 * onDraw after reloadMesa (also armed by every onMeasure) does setup only: it builds the paint,
 * lays out the pads with getPosX, getPosY and getImgTam, and creates the SoundPool, loading one
 * sample per pad from paths in AppPreferences_Pratos. It draws nothing that frame and schedules
 * another. Touches go through onTouchEvent to toca, which maps the point to a pad index by
 * fractions of the view size. playSound then plays that pad, may vibrate, and flags it so the next
 * draw overlays disco_on once; in edit mode the index also goes to the MesaListener.
 */
package pt.LanreTra.drum.views.drum_pratos

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent

import java.io.IOException
import java.util.Locale
import java.util.Vector

import pt.LanreTra.drum.Activity_Pratos
import pt.LanreTra.drum.R
import pt.LanreTra.drum.utils.AppPreferences_Pratos
import pt.lanretra.droidcomps.view.BaseView

class MesaView : BaseView {
    /**
     * Set to true once the first-draw setup has finished; ligar can change it afterwards.
     */
    var ligado = false
    var vibrator: Vibrator? = null
    /**
     * Together with the next two fields, holds the action index, pointer id and masked action of
     * the latest touch event, overwritten on every onTouchEvent.
     */
    var pointerIndex = 0
    var pointerId = 0
    var maskedAction = 0
    private var paint: Paint? = null

    /**
     * Left and right volume passed to SoundPool.play; it stays 0 until initSounds sets it to 1f.
     */
    var volume = 0f
    private var soundPool: SoundPool? = null
    /**
     * Maps pad index 0..8 to the sample id returned by SoundPool.load; a new map is created on
     * each initSounds.
     */
    private var soundPoolMap: HashMap<Int, Int>? = null
    /**
     * The nine pads in index order; the same index is used by playSound, name, getPosX, getPosY
     * and getTam. It stays empty until the first setup draw.
     */
    private val pratosList = Vector<Prato>()
    private var disco_on: Bitmap? = null
    private val fileList = arrayOfNulls<String>(10)
    /**
     * One label per pad, set to a blank by the setup draw and then replaced by put_Sounds.
     */
    private val name = arrayOfNulls<String>(10)
    private var editMode = false
    private var vibra = true
    private var anime = true
    private var nomes = true
    private var h: Paint.Align? = null
    private var v: BaseView.TextVertAlign? = null
    private var style = STYLE_NEW
    /**
     * Takes effect only when the pads are rebuilt, which happens on the next setup draw after
     * reloadMesa or a measure pass.
     */
    fun setStyle(style: Int) {
        this.style = style
    }

    /**
     * Labels follow this on the next draw, but the name-friendly bitmap set in getImgTam is only
     * picked up when the pads are rebuilt.
     */
    fun setNamesVisible(nomes: Boolean) {
        this.nomes = nomes
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    fun setVibra(vibra: Boolean) {
        this.vibra = vibra
    }

    fun setAnime(anime: Boolean) {
        this.anime = anime
    }

    private var primeiraVez = true
    /**
     * Arms primeiraVez so the next onDraw rebuilds the paint, layout, bitmaps and sound pool;
     * passing null keeps the current prefs.
     */
    fun reloadMesa(prefs: AppPreferences_Pratos?) {
        primeiraVez = true
        if (prefs != null) this.prefs = prefs
        postInvalidate()
    }

    private var prefs: AppPreferences_Pratos? = null
    /**
     * Screen density, used to scale the label text size, e.g. 12 * 2.0 gives 24 px.
     */
    private var densidade: Float

    constructor(context: Context) : super(context) {
        prefs = AppPreferences_Pratos(context)
        densidade = context.resources.displayMetrics.density
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prefs = AppPreferences_Pratos(context)
        densidade = context.resources.displayMetrics.density
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        prefs = AppPreferences_Pratos(context)
        densidade = context.resources.displayMetrics.density
    }

    val isEditMode: Boolean
        get() = editMode

    fun setMesaListener(listner: MesaListener?) {
        this.listner = listner
    }

    private var listner: MesaListener? = null
    /**
     * Reloads every pad's sample from prefs whenever focus is queried. The guard is needed because
     * ReLoadSonds indexes pads 0..8, which exist only after the setup draw.
     */
    override fun hasFocus(): Boolean {
        if (!pratosList.isEmpty()) {
            ReLoadSonds()
        }
        return super.hasFocus()
    }

    override fun onDraw(c: Canvas) {
        // The setup pass draws nothing; postInvalidate schedules the pass that actually paints.
        if (primeiraVez) {
            primeiraVez = false
            paint = Paint()
            paint!!.color = Color.WHITE
            paint!!.isAntiAlias = true
            paint!!.textSize = 12 * densidade
            val tf_def = Typeface.createFromAsset(context.assets, "fonts/poppins_regular.ttf")
            val tf = Typeface.create(tf_def, Typeface.BOLD)
            paint!!.typeface = tf
            h = Paint.Align.CENTER
            v = BaseView.TextVertAlign.Middle
            // Must run before initSounds, because ReLoadSonds writes som_dir into the pratosList
            // entries.
            setPratos()
            // Blank labels keep name[i]!! non-null in later draws if a sample fails to load before
            // its name is set.
            var i = 0
            while (i < 10) {
                name[i] = " "
                i++
            }
            initSounds()
            postInvalidate()
            ligado = true
        } else {
            val l = pratosList.size
            for (i in 0 until l) {
                c.drawBitmap(
                    pratosList[i].disco,
                    pratosList[i].posX,
                    pratosList[i].posY,
                    paint
                )
                // Draws the overlay once, clears the flag and redraws without it, which gives a
                // short flash. If disco_on is null, the flag stays set.
                if (pratosList[i].play && anime) {
                    if (disco_on != null) {
                        c.drawBitmap(
                            disco_on!!,
                            pratosList[i].posX,
                            pratosList[i].posY,
                            paint
                        )
                        pratosList[i].play = false
                        postInvalidate()
                    }
                }
            }
            // Centres each label on its pad as position plus half of getTam. With width 1000, pad
            // 0 gives 16 + 179 / 2 = 105.
            if (nomes || editMode) for (i in 0 until pratosList.size) {
                drawHvAlignedText(
                    c,
                    pratosList[i].posX + getTam(i) / 2,
                    pratosList[i].posY + getTam(i) / 2,
                    name[i]!!,
                    paint!!
                )
            }
        }
    }

    /**
     * Builds a paint like the setup one, but with a fixed 16 px text size that is not scaled by
     * density.
     */
    private fun loadImagens() {
        paint = Paint()
        paint!!.color = Color.WHITE
        paint!!.textSize = 16f
        paint!!.isAntiAlias = true
        val tf_def = Typeface.createFromAsset(context.assets, "fonts/poppins_regular.ttf")
        val tf = Typeface.create(tf_def, Typeface.BOLD)
        paint!!.typeface = tf
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = measureWidth(widthMeasureSpec)
        val parentHeight = measureHeight(heightMeasureSpec)
        setMeasuredDimension(parentWidth, parentHeight)
        // Every measure pass rearms setup, so pads and sounds are rebuilt for the new size on the
        // next draw.
        reloadMesa(null)
    }

    private fun measureWidth(measureSpec: Int): Int {
        // Preferred size is the current width, which is 0 before the first layout, so an AT_MOST
        // or UNSPECIFIED spec can measure 0 at first.
        val preferred = width
        return getMeasurement(measureSpec, preferred)
    }

    private fun measureHeight(measureSpecHeight: Int): Int {
        val preferred = height
        return getMeasurement(measureSpecHeight, preferred)
    }

    /**
     * Example: AT_MOST 800 with preferred 1080 gives 800, and UNSPECIFIED gives the preferred
     * value unchanged.
     */
    private fun getMeasurement(measureSpec: Int, preferred: Int): Int {
        val specSize = MeasureSpec.getSize(measureSpec)
        val measurement: Int
        when (MeasureSpec.getMode(measureSpec)) {
            MeasureSpec.EXACTLY -> measurement = specSize
            MeasureSpec.AT_MOST -> measurement = Math.min(preferred, specSize)
            else -> measurement = preferred
        }
        return measurement
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        pointerIndex = event.actionIndex
        pointerId = event.getPointerId(pointerIndex)
        maskedAction = event.actionMasked

        // Only a new finger (down or pointer-down at actionIndex) plays a pad, so each extra
        // finger triggers its own hit, while moves and lifts are ignored. Returning true keeps the
        // rest of the gesture coming here.
        when (maskedAction) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                val x = event.getX(pointerIndex)
                val y = event.getY(pointerIndex)
                toca(x, y)
            }
            else -> {}
        }
        invalidate()
        return true
    }

    fun toca(x: Float, y: Float) {
        // Lower band below 58% of height: pads 2, 3 and 6, plus an options corner. Example: on a
        // 1000x600 view, touch (300, 400) has y over 348 and x between 150 and 380, so it plays 2.
        // Touch (500, 580) is in the middle but at or past 570, so nothing plays.
        if (y > height * 0.58) {//efeitos
            if (x > width * 0.15 && x < width * 0.38) {
                playSound(2)
            } else if (x > width * 0.62 && x < width * 0.85) {
                playSound(6)
            } else if (x > width * 0.38 && x < width * 0.62) {
                if (y < height * 0.95) {
                    playSound(3)
                }
            } else if (x > width * 0.9 && y > height * 0.85) {
                (context as Activity_Pratos).openOptionsMenu()
            }
        } else {  //pratos
            // Upper area: the left half maps to pads 0, 1 and 4, the right half to 5, 8 and 7. On
            // a 1000x600 view, (100, 100) plays 0, while (50, 300) is under 186 from neither the
            // top nor past 100 in x, so it plays nothing.
            if (x < width / 2) {
                if (x < width * 0.25) {
                    if (y < height * 0.31) {
                        playSound(0)
                    } else if (x > width * 0.1) {
                        playSound(1)
                    }
                } else {
                    playSound(4)
                }
            } else {
                if (x < width - width * 0.25) {
                    playSound(5)
                } else if (y < height * 0.31) {
                    playSound(8)
                } else if (x < width * 0.9) {
                    playSound(7)
                }
            }
        }
        // Points exactly on a boundary fraction, or in the gaps between ranges, play nothing but
        // still trigger a redraw.
        postInvalidate()
    }

    /**
     * Vibration works only after this runs, since vibrar does nothing while vibrator is null.
     */
    fun initAnimation() {
        postInvalidate()
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
    }

    /**
     * Posted to the UI thread. On API 26 and later a one-shot effect at amplitude 255, the highest
     * allowed, is used; older versions use vibrate(long).
     */
    fun vibrar(milliseconds: Int) {
        this.post {
            if (vibrator != null) {
                if (vibrator!!.hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator!!.vibrate(
                            VibrationEffect.createOneShot(
                                milliseconds.toLong(),
                                255
                            )
                        )
                    } else {
                        vibrator!!.vibrate(milliseconds.toLong())
                    }
                }
            }
        }
    }

    fun ligar(on: Boolean) {
        Log.v("AAA", "ligou $on")
        ligado = on
    }

    /**
     * Right-hand pads mirror the left: pad 8 sits at width minus pad 0's margin minus its size.
     * With width 1000, pad 0 is at x 16 and pad 8 at 1000 - 16.6 - 179.8 = 803, whose right edge
     * 983 is 16 from the edge. Unknown indices return -1000.
     */
    fun getPosX(i: Int): Int {
        when (i) {
            0 -> return (width * 1.6597 / 100).toInt()
            1 -> return (width * 9.1286 / 100).toInt()
            2 -> return (width * 14.937 / 100).toInt()
            3 -> return (width * 39.874 / 100).toInt()
            4 -> return (width * 26.141 / 100).toInt()
            5 -> return (width - width * 26.141 / 100 - width * 23.513 / 100).toInt()
            6 -> return (width - width * 14.937 / 100 - width * 22.959 / 100).toInt()
            7 -> return (width - width * 9.1286 / 100 - width * 17.704 / 100).toInt()
            8 -> return (width - width * 1.6597 / 100 - width * 17.98 / 100).toInt()
        }
        return -1000
    }

    /**
     * Mirrored pairs (0/8, 1/7, 2/6, 4/5) share a y value; for height 600, pad 0 sits at y 21.
     */
    fun getPosY(i: Int): Int {
        when (i) {
            0 -> return (height * 3.5 / 100).toInt()
            1 -> return height * 31 / 100
            2 -> return height * 58 / 100
            3 -> return (height * 55.333 / 100).toInt()
            4 -> return height * 17 / 100
            5 -> return height * 17 / 100
            6 -> return height * 58 / 100
            7 -> return height * 31 / 100
            8 -> return (height * 3.5 / 100).toInt()
        }
        return -1000
    }

    /**
     * The new style with labels uses one plain bitmap for every pad. Index -1 gives the pressed
     * overlay, and any style other than the two constants falls back to the new set without
     * labels.
     */
    private fun getImgTam(i: Int): Bitmap? {
        if (style == STYLE_NEW) {
            return if (nomes || editMode) {
                getImgTamNovoToNames(i)
            } else getImgTamNovo(i)
        } else if (style == STYLE_OLD) {
            return getImgTamAntigo(i)
        }
        return getImgTamNovo(i)
    }

    private fun getImgTamAntigo(i: Int): Bitmap? {
        when (i) {
            -1 -> return getBitmap(R.drawable.prato_on, width * 17 / 100, "H")
            0 -> return getBitmap(R.drawable.prato_1, width * 17 / 100, "H")
            1 -> return getBitmap(R.drawable.prato_2, width * 17 / 100, "H")
            2 -> return getBitmap(R.drawable.prato_3, width * 22 / 100, "H")
            3 -> return getBitmap(R.drawable.prato_4, width * 20 / 100, "H")
            4 -> return getBitmap(R.drawable.prato_5, width * 23 / 100, "H")
            5 -> return getBitmap(R.drawable.prato_6, width * 23 / 100, "H")
            6 -> return getBitmap(R.drawable.prato_7, width * 22 / 100, "H")
            7 -> return getBitmap(R.drawable.prato_8, width * 17 / 100, "H")
            8 -> return getBitmap(R.drawable.prato_9, width * 17 / 100, "H")
        }
        return null
    }

    private fun getImgTamNovo(i: Int): Bitmap? {
        when (i) {
            -1 -> return getBitmap(R.drawable.prato_on, width * 17 / 100, "H")
            0 -> return getBitmap(R.drawable.ic_disco_3, width * 17 / 100, "H")
            1 -> return getBitmap(R.drawable.ic_disco_1, width * 17 / 100, "H")
            2 -> return getBitmap(R.drawable.ic_disco_2, width * 22 / 100, "H")
            3 -> return getBitmap(R.drawable.ic_disco_1, width * 20 / 100, "H")
            4 -> return getBitmap(R.drawable.ic_disco_2, width * 23 / 100, "H")
            5 -> return getBitmap(R.drawable.ic_disco_2, width * 23 / 100, "H")
            6 -> return getBitmap(R.drawable.ic_disco_2, width * 22 / 100, "H")
            7 -> return getBitmap(R.drawable.ic_disco_1, width * 17 / 100, "H")
            8 -> return getBitmap(R.drawable.ic_disco_3, width * 17 / 100, "H")
        }
        return null
    }

    private fun getImgTamNovoToNames(i: Int): Bitmap? {
        when (i) {
            -1 -> return getBitmap(R.drawable.prato_on, width * 17 / 100, "H")
            0 -> return getBitmap(R.drawable.ic_disco_0, width * 17 / 100, "H")
            1 -> return getBitmap(R.drawable.ic_disco_0, width * 17 / 100, "H")
            2 -> return getBitmap(R.drawable.ic_disco_0, width * 22 / 100, "H")
            3 -> return getBitmap(R.drawable.ic_disco_0, width * 20 / 100, "H")
            4 -> return getBitmap(R.drawable.ic_disco_0, width * 23 / 100, "H")
            5 -> return getBitmap(R.drawable.ic_disco_0, width * 23 / 100, "H")
            6 -> return getBitmap(R.drawable.ic_disco_0, width * 22 / 100, "H")
            7 -> return getBitmap(R.drawable.ic_disco_0, width * 17 / 100, "H")
            8 -> return getBitmap(R.drawable.ic_disco_0, width * 17 / 100, "H")
        }
        return null
    }

    /**
     * Size used to centre labels in onDraw. It matches the offsets in getPosX, e.g. width 1000
     * gives pad 4 a size of 235.
     */
    private fun getTam(i: Int): Int {
        when (i) {
            0 -> return (width * 17.98 / 100).toInt()
            1 -> return (width * 17.704 / 100).toInt()
            2 -> return (width * 22.959 / 100).toInt()
            3 -> return (width * 20.331 / 100).toInt()
            4 -> return (width * 23.513 / 100).toInt()
            5 -> return (width * 23.513 / 100).toInt()
            6 -> return (width * 22.959 / 100).toInt()
            7 -> return (width * 17.704 / 100).toInt()
            8 -> return (width * 17.98 / 100).toInt()
        }
        return 0
    }

    /**
     * Clears first, so repeated setup does not append pads. disco_on is built only once, so it
     * keeps the size from the width at that time.
     */
    private fun setPratos() {
        pratosList.removeAllElements()
        for (i in 0..8) {
            pratosList.add(
                Prato(
                    getPosX(i), getPosY(i),
                    getImgTam(i)
                )
            )
        }
        if (disco_on == null) disco_on = getImgTam(-1)
        invalidate()
    }

    private fun initSounds() {
        // Releases the previous pool before replacing it; the new one allows 10 simultaneous
        // streams on STREAM_MUSIC.
        soundPool?.release()
        soundPool = SoundPool(10, AudioManager.STREAM_MUSIC, 100)
        soundPoolMap = HashMap()
        ReLoadSonds()
        val audioManager =
            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val currentVolumeIndex = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val maxVolumeIndex = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Volume is fixed at full, whatever the stream volume indices read above.
        volume = 1f
    }

    /**
     * Needs nine entries in pratosList and non-null prefs. Each call loads fresh samples into the
     * current pool and overwrites the map entries.
     */
    fun ReLoadSonds() {
        val am = context.assets
        for (i in 0..8) {
            pratosList[i].som_dir = prefs!!.getPrato(i)
            put_Sounds(i, pratosList[i].som_dir, am)
        }
        postInvalidate()
    }

    /**
     * Asset paths under "sounds/" take their label from the next folder, e.g.
     * "sounds/rock/crash.ogg" gives "ROCK"; such a path needs a second slash for the substring to
     * work. Other paths are loaded from the filesystem and labelled SDCARD. An IOException leaves
     * the previous map entry and label in place.
     */
    fun put_Sounds(i: Int, file: String, am: AssetManager) {
        try {
            Log.v("NOMES", "$i----$file")
            if (file.startsWith("sounds/")) {
                soundPoolMap!![i] =
                    soundPool!!.load(am.openFd(file), 1)
                var pasta = file.substring(file.indexOf("/") + 1)
                pasta = pasta.substring(0, pasta.indexOf("/"))
                Log.v("NOMES", "$i" + "nome:" + pasta)
                name[i] = pasta.uppercase(Locale.getDefault())
            } else {
                soundPoolMap!![i] = soundPool!!.load(file, 1)
                name[i] = "sdCard".uppercase(Locale.getDefault())
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun playSound(sound: Int) {
        // The bounds check is against the map size, which is 9 once all pads are loaded. SoundPool
        // loads samples asynchronously, so playing one that has not finished loading produces no
        // sound.
        if (soundPoolMap != null && sound >= 0 && sound < soundPoolMap!!.size) {
            soundPool!!.play(soundPoolMap!![sound]!!, volume, volume, 1, 0, 1f)
            if (vibra) vibrar(60)
            if (anime) pratosList[sound].play = true
        }
        // In edit mode the listener gets the index even when the play branch was skipped.
        if (editMode) {
            if (listner != null) listner!!.openOptions(sound)
        }
    }

    private fun drawHvAlignedText(canvas: Canvas, x: Float, y: Float, s: String, p: Paint) {
        val bounds = Rect()
        p.textAlign = Paint.Align.CENTER
        // bounds.top is negative (above the baseline). Subtracting it puts the text top at y, and
        // subtracting half the height then centres it: with top -20, height 26 and y 100, the
        // baseline ends up at 100 + 20 - 13 = 107.
        p.getTextBounds(s, 0, s.length, bounds)
        var adjustY = y
        // Text is always centred vertically on the given point
        val align = BaseView.TextVertAlign.Middle
        when (align) {
            BaseView.TextVertAlign.Top -> adjustY -= bounds.top.toFloat()
            BaseView.TextVertAlign.Middle -> {
                adjustY -= bounds.top.toFloat()
                adjustY -= (bounds.height() / 2).toFloat()
            }
            BaseView.TextVertAlign.Baseline -> {}
            BaseView.TextVertAlign.Bottom -> adjustY -= (bounds.height() + bounds.top).toFloat()
        }
        canvas.drawText(s, x, adjustY, p)
    }

    companion object {
        /**
         * Styles are resource ids, compared against the value passed to setStyle.
         */
        val STYLE_OLD = R.id.oldStyle
        @JvmField
        val STYLE_NEW = R.id.newStyle
    }
}
