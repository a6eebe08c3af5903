/*
 * Bundles the app's shared helpers: a fixed list of the Swiss cantons, date and time conversion
 * between fixed patterns, Snackbar messages that log the user out on one exact server message,
 * access to the "seven_t_user" preferences file, full-screen loader dialogs, image downscaling to
 * JPEG, reverse geocoding on a background thread, and a bounce animation. The loaders keep their
 * dialogs in two fields of this single object, so each show call must be matched by its hide call.
 * compressFile reads the image size first, asks calculateInSampleSize for a decode factor, then
 * draws, rotates and writes the result to a path from getFilename. Every preference helper uses
 * the same file, so delPrefValue wipes what savePrefs and saveBooleanPrefs stored.
 */
package com.wellalix.sevent.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.location.Geocoder
import android.media.ExifInterface
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import com.google.android.material.snackbar.Snackbar
import com.google.gson.JsonSyntaxException
import com.wellalix.sevent.R
import com.wellalix.sevent.Splash
import com.wellalix.sevent.app.SevenTApp
import com.wellalix.sevent.model.CantonsModel
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.SocketException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * As a Kotlin object there is one instance per process, so the dialog fields below are shared by
 * every screen that calls the loader methods.
 */
object CommonUtils {

    /**
     * Non-null while showLoader's dialog is up, and it keeps the context the dialog was built with
     * until hideLoader clears it.
     */
    private var progressBarDialog: Dialog? = null
    /**
     * Tracked separately from progressBarDialog, so the inner loader and the main loader can be
     * visible at the same time.
     */
    private var innerProgressBarDialog: Dialog? = null


    // getting cantons

    fun getCantonsList(): ArrayList<CantonsModel> {

        // A new list is built on every call, so a caller may sort or remove entries without
        // affecting other callers.
        var canstonList= ArrayList<CantonsModel>()


            // Each entry takes a drawable resource, a two-letter code, a display name and a
            // description text; the 26 entries keep this order, from ZH to JU.
            canstonList.add(CantonsModel(R.drawable.zh,"ZH", "Zürich (Zurich)", "Zürich or Zurich (/ˈzjʊərɪk/ ZEWR-ik; see below for other names) is the largest city in Switzerland and the capital of the canton of Zürich"))
            canstonList.add(CantonsModel(R.drawable.be,"BE", "Berne (Bern)", "Bern or Berne (German: Bern [bɛrn] (About this soundlisten), Alemannic German: Bärn [b̥æːrn], French: Berne [bɛʁn], Italian: Berna [ˈbɛrna], Romansh: Berna [ˈbɛrnɐ] (About this soundlisten)) is the de facto capital of Switzerland, referred to by the Swiss as their \"federal city\", in German Bundesstadt, French ville fédérale, and Italian città federale."))
            canstonList.add(CantonsModel(R.drawable.lu,"LU", "Lucerne", "Lucerne German: Luzern ; French: Lucerne [lysɛʁn]; Italian: Lucerna [luˈtʃɛrna]; Romansh: Lucerna; Lucerne German: Lozärn) is a city in central Switzerland, in the German-speaking portion of the country."))
            canstonList.add(CantonsModel(R.drawable.ur,"UR", "Uri", "Altdorf (sometimes written as Altdorf UR in order to distinguish it from the other \"Altdorfs\"; German for \"old village\") is a historic and statistical town and a municipality in the Swiss canton of Uri. It is also the capital of Uri"))
            canstonList.add(CantonsModel(R.drawable.sz,"SZ", "Schwyz", "The town of Schwyz (German pronunciation: [ʃviːts] (About this soundlisten); French: Schwytz; Italian: Svitto) is the capital of the canton of Schwyz in Switzerland."))
            canstonList.add(CantonsModel(R.drawable.ow,"OW", "Obwalden (Obwald)", "Sarnen is a small historic town, a municipality, and the capital of the canton of Obwalden situated on the northern shores of Lake Sarnen (German: Sarnersee) in Switzerland."))
            canstonList.add(CantonsModel(R.drawable.nw,"NW", "Nidwalden (Nidwald)", "Stans (German pronunciation: [ʃtans]) is the capital of the canton of Nidwalden (Nidwald) in Switzerland."))
            canstonList.add(CantonsModel(R.drawable.gl,"GL", "Glarus", "Glarus (German: [ˈɡlaːrʊs] (About this soundlisten); Alemannic German: Glaris; French: Glaris; Italian: Glarona; Romansh: Glaruna) is the capital of the canton of Glarus in Switzerland."))
            canstonList.add(CantonsModel(R.drawable.zg,"ZG", "Zug", "Zug (German: Zug, [tsuːɡ] (About this soundlisten); French: Zoug; Italian: Zugo; Romansh: Zug; Neo-Latin Tugium[Note 1]), is an affluent municipality and town in Switzerland"))
            canstonList.add(CantonsModel(R.drawable.fr,"FR", "Fribourg", "Fribourg (French pronunciation: \u200b[fʁibuʁ]; Arpitan: Fribôrg or Friboua, pronounced [fʁibwa] (About this soundlisten)) or Freiburg (also called Freiburg im Üechtland for disambiguation from Freiburg im Breisgau; pronounced [ˈfraɪbʊrɡ ɪm ˈyəxtland]; Swiss German pronunciation: [ˈfrib̥ʊrɡ̊]; Italian: Friborgo or Friburgo; Romansh: Friburg) is the capital of the Swiss canton of Fribourg and the district La Sarine"))
            canstonList.add(CantonsModel(R.drawable.so,"SO", "Solothurn", "Solothurn (German: Solothurn pronounced [ˈzoːlotʊrn] (About this soundlisten); French: Soleure [sɔlœʁ]; Italian: Soletta [soˈletːa]; Romansh: Soloturn) is a town, a municipality, and the capital of the canton of Solothurn in Switzerland"))
            canstonList.add(CantonsModel(R.drawable.bs,"BS", "Basel-Stadt (Basle-City)", "Basel (/ˈbɑːzəl/; also Basle /bɑːl/; German pronunciation: [ˈbaːzl̩]; French: Bâle [bɑːl]; Italian: Basilea [baziˈlɛːa]) is a city in northwestern Switzerland on the river Rhine"))
            canstonList.add(CantonsModel(R.drawable.bl,"BL", "Basel-Landschaft (Basle-Country)", "Liestal (formerly Liesthal, IPA: [ˈliə̯ʃd̥l̩]) is the capital of Liestal District and the canton of Basel-Landschaft in Switzerland"))
            canstonList.add(CantonsModel(R.drawable.sh,"SH", "Schaffhausen", "Schaffhausen (German: [ˈʃafˌhaʊzn̩] (About this soundlisten); Alemannic German: Schafuuse[citation needed]; French: Schaffhouse; Italian: Sciaffusa; Romansh: Schaffusa; English: Shaffhouse) is a town with historic roots, a municipality in northern Switzerland"))
            canstonList.add(CantonsModel(R.drawable.ar,"AR", "Appenzell Ausserrhoden (Outer Rhodes)", "Herisau is a municipality of the canton of Appenzell Ausserrhoden in Switzerland"))
            canstonList.add(CantonsModel(R.drawable.ai,"AI", "Appenzell Innerrhoden (Inner Rhodes)", "Appenzell is a village, a statistic town, but not a municipality, and the capital of the canton of Appenzell Innerrhoden in Switzerland"))
            canstonList.add(CantonsModel(R.drawable.sg,"SG", "St. Gallen (St. Gall)", "St. Gallen or traditionally St Gall, in German sometimes Sankt Gallen (About this soundSankt Gallen (help·info); English: St Gall; French: Saint-Gall; Italian: San Gallo; Romansh: Son Gagl) is a Swiss town and the capital of the canton of St. Gallen"))
            canstonList.add(CantonsModel(R.drawable.gr,"GR", "Graubünden (Grisons)", "Chur or Coire (German: [ˈkuːr] or [ˈxuːr]; Romansh: Cuira [ˈkwerɐ] or [ˈkwojrɐ]; Italian: Coira [ˈkɔira]; French: Coire [kwaʁ])[notes 1] is the capital and largest town of the Swiss canton of Grisons and lies in the Grisonian Rhine Valley"))
            canstonList.add(CantonsModel(R.drawable.ag,"AG", "Aargau (Argovia)", "Aarau (German pronunciation: [ˈaːraʊ], locally [ˈɑːræʊ]) is a town, a municipality, and the capital of the northern Swiss canton of Aargau"))
            canstonList.add(CantonsModel(R.drawable.tg,"TG", "Thurgau (Thurgovia)", "Frauenfeld is the capital of the canton of Thurgau in Switzerland."))
            canstonList.add(CantonsModel(R.drawable.ti,"TI", "Ticino", "Bellinzona (Italian pronunciation: [bellinˈtsoːna];[4] French: Bellinzone [bɛlɛ̃zon], German: Bellenz [ˈbɛlɛnts], Romansh: Blizuna [bliˈtsuːnə] (About this soundlisten)) is the capital of the canton Ticino in Switzerland"))
            canstonList.add(CantonsModel(R.drawable.vd,"VD", "Vaud", "Lausanne (/loʊˈzæn/; French pronunciation: \u200b[lozan]; German: Lausanne;[3] Italian: Losanna, Romansh: Losanna)[4] is a city in the French-speaking part of Switzerland, and the capital and biggest city of the canton of Vaud"))
            canstonList.add(CantonsModel(R.drawable.vs,"VS", "Valais", "Sion (French pronunciation: \u200b[sjɔ̃]; German: Sitten pronounced [zɪtən]; Italian: Seduno; Latin: Sedunum) is a Swiss town, a municipality, and the capital of the canton of Valais and of the district of Sion"))
            canstonList.add(CantonsModel(R.drawable.ne,"NE", "Neuchâtel", "Neuchâtel (French pronunciation: \u200b[nøʃatɛl]), or Neuchatel; (Old French: neu(f) \"new\" and chatel \"castle\" (French: château); German: Neuenburg; Italian: Neuchâtel; Romansh: Neuchâtel or Neufchâtel)[notes 1] is a town, a municipality, and the capital of the Swiss canton of Neuchâtel on Lake Neuchâtel"))
            canstonList.add(CantonsModel(R.drawable.ge,"GE", "Geneva", "Geneva (/dʒɪˈniːvə/; French: Genève [ʒənɛv]; Arpitan: Genèva [dzəˈnɛva]; German: Genf [ɡɛnf]; Italian: Ginevra [dʒiˈneːvra]; Romansh: Genevra) is the second-most populous city in Switzerland "))
            canstonList.add(CantonsModel(R.drawable.ju,"JU", "Jura", "Delémont (French pronunciation: \u200b[dəlemɔ̃], Franc-Comtois: D'lémont, German: Delsberg) is the capital of the Swiss canton of Jura"))


        return canstonList
    }



    // for converting date to server friendly format.
    fun formatServerDate(date: String): String {
        // SimpleDateFormat is lenient by default, so single-digit months and days are accepted and
        // an out-of-range month such as 13 rolls into the next year; text that does not match
        // throws ParseException.
        val createdDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date)
        // The output is always zero-padded, so this call normalises the input rather than changing
        // its layout.
        return SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(createdDate)
    }


    // for converting date to UI friendly format.
    fun formatDate(date: String): String {
        // Locale.US lets the English weekday and month abbreviations parse on a device set to any
        // language, and the Z field gives the exact instant.
        val initDate = SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(date)
        // The result is in the device's default time zone, so the day can differ from the one
        // written in the input when the zones differ.
        return SimpleDateFormat("yyyy-MM-dd", Locale.UK).format(initDate)
    }


    // for converting time to UI friendly format.
    fun formatTime(date: String): String {
        val initDate = SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).parse(date)
        // Keeps only the 24-hour hour and minute of the same instant, in the device zone; seconds,
        // zone and date are dropped.
        return SimpleDateFormat("HH:mm", Locale.UK).format(initDate)
    }


    fun formatDOB(date: String): String {

        val initDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date)

        // Parses and formats with the same pattern, so the effect is lenient normalisation, for
        // example zero-padding single-digit months and days.
        return SimpleDateFormat("yyyy-MM-dd", Locale.US).format(initDate)
    }


    // for showing UI messages.
    fun showMessage(view: View, msg: String?) {
        // Null, empty or whitespace-only text shows nothing and skips the logout check, which is
        // how the empty string from getParsedError stays silent.
        if (!msg.isNullOrBlank()) {
            Snackbar.make(view, msg, Snackbar.LENGTH_LONG).show()
            // Only this exact, case-sensitive text triggers the logout; the Snackbar has already
            // been shown before it.
            if (msg == "Unauthenticated!") {
                if (view.context != null && view.context is Activity) {
                    // Clears every stored preference before navigation; delPrefValue commits
                    // synchronously, so Splash starts with the file already empty.
                    val isCleared = delPrefValue(context = view.context)
                    // delPrefValue returns true for any non-null context; finishAffinity then
                    // closes this activity and those below it in the task that share its affinity.
                    if (isCleared) {
                        (view.context as Activity).startActivity(Intent(view.context, Splash::class.java))
                        (view.context as Activity).finishAffinity()
                    }
                }
            }
        }
    }

    // for getting parsed error message.
    fun getParsedError(error: Throwable): String {
        // SocketException is a subclass of IOException, so it must be tested first or it would get
        // the no-internet text; its empty result makes showMessage show nothing.
        if (error is SocketException) {
            return ""
        } else if (error is IOException) {
            return "No internet. Please connect to internet!"
        } else if (error is JsonSyntaxException) {
            return "Your session has expired.Please Login!"
        }
        // Any other throwable, including runtime errors, gets this generic text.
        return "Something went wrong. Please try again!"
    }

    // for saving preferences.
    fun savePrefs(context: Context?, key: String, value: String?) {
        // A null value writes nothing and leaves any earlier value in place; a null context also
        // turns every following call into a no-op.
        if (value != null) {
            val sharedPreferences = context?.getSharedPreferences("seven_t_user", Context.MODE_PRIVATE)
            val myEdit = sharedPreferences?.edit()
            myEdit?.putString(key, value)
            // apply writes to disk in the background but updates the in-memory copy at once, so an
            // immediate getPrefValue sees the new value.
            myEdit?.apply()
        }
    }

    // for getting boolean preferences value.
    fun getBooleanPrefValue(context: Context?, key: String) :Boolean{
        // Reads through the application context from SevenTApp; the !! throws NullPointerException
        // when that chain yields null, and a missing key reads false.
        val prefs = SevenTApp().getInstance()?.getAppContext()?.getSharedPreferences("seven_t_user", Context.MODE_PRIVATE)
        return prefs?.getBoolean(key,false)!!
    }

    // for saving boolean preferences.
    fun saveBooleanPrefs(context: Context?, key: String, value: Boolean) {
        // The write happens only for a non-null context, yet the file is reached through
        // SevenTApp's context; if that chain is null nothing is written.
        if (context != null) {
            val prefs = SevenTApp().getInstance()?.getAppContext()?.getSharedPreferences("seven_t_user", Context.MODE_PRIVATE)
            val editor = prefs?.edit()
            editor?.putBoolean(key, value)
            editor?.apply()
        }
    }

    // for getting preferences value.
    fun getPrefValue(context: Context?, key: String): String {
        val prefs = context?.getSharedPreferences("seven_t_user", Context.MODE_PRIVATE)
        // A missing key gives ""; with a null context the safe call yields null and toString turns
        // it into the text "null".
        return prefs?.getString(key, "").toString()
    }

    // for deleting preference value.
    fun delPrefValue(context: Context?): Boolean {
        // Returns false without touching anything; this is the only path that makes showMessage
        // skip the logout.
        if (context == null) return false
        val sharedPreferences = context.getSharedPreferences("seven_t_user", Context.MODE_PRIVATE)
        val myEdit = sharedPreferences?.edit()
        // clear removes every key in the file, including booleans saved by saveBooleanPrefs.
        myEdit?.clear()
        // commit writes synchronously; its success flag is not checked, so the method returns true
        // once the context is non-null.
        myEdit?.commit()
        return true
    }

    // for Showing Loader.
    fun showLoader(context: Context) {
        // A second call while a loader is up does nothing, so calls do not stack and a single
        // hideLoader closes it.
        if (progressBarDialog == null) {
            val inflater = LayoutInflater.from(context)
            val v = inflater.inflate(R.layout.loader_layout, null)
            progressBarDialog = Dialog(context, R.style.progress)
            // requestFeature must run before setContentView or Android throws; window!! throws if
            // the dialog has no window.
            progressBarDialog?.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            progressBarDialog?.setContentView(v)
            // A non-cancelable dialog ignores back presses and outside touches, so only hideLoader
            // can remove it.
            progressBarDialog?.setCancelable(false)
            // A transparent window background leaves only the inflated layout visible over the
            // screen.
            progressBarDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            v.bringToFront()
            progressBarDialog?.setCancelable(false)
            progressBarDialog?.show()
        }
    }

    // for hiding Loader.
    fun hideLoader() {
        if (progressBarDialog != null) {
            progressBarDialog?.dismiss()
            // Clearing the field lets the next showLoader build a new dialog on the caller's
            // current context; otherwise the check in showLoader would block it.
            progressBarDialog = null
        }
    }

    // for Showing Inner Loader Loader.
    fun showInnerLoader(context: Context) {
        // Same single-instance rule as showLoader, applied to the independent inner loader.
        if (innerProgressBarDialog == null) {
            val inflater = LayoutInflater.from(context)
            val v = inflater.inflate(R.layout.inner_loader_layout, null)
            innerProgressBarDialog = Dialog(context, R.style.progress)
            innerProgressBarDialog?.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            innerProgressBarDialog?.setContentView(v)
            innerProgressBarDialog?.setCancelable(false)
            innerProgressBarDialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            v.bringToFront()
            innerProgressBarDialog?.setCancelable(false)
            innerProgressBarDialog?.show()
        }
    }

    // for hiding Inner Loader.
    fun hideInnerLoader() {
        if (innerProgressBarDialog != null) {
            innerProgressBarDialog?.dismiss()
            // Reset so the next showInnerLoader creates a fresh dialog.
            innerProgressBarDialog = null
        }
    }

    // for valid email check.
    fun isValidEmail(email: String): Boolean {
        // Blank input returns false without running the pattern; otherwise the whole string must
        // match the platform email pattern.
        return if (!email.isNullOrBlank()) {
            Patterns.EMAIL_ADDRESS.matcher(email).matches()
        } else false
    }

    // for compression of file.
    fun compressFile(filePath: String): String {
        // Returns the path of a new JPEG no larger than 612x816 pixels, or the input path when the
        // output file cannot be opened.
        var scaledBitmap: Bitmap? = null

        val options = BitmapFactory.Options()
        // A bounds-only decode fills outWidth and outHeight without loading pixels, so bmp is null
        // after this call.
        options.inJustDecodeBounds = true
        var bmp: Bitmap? = BitmapFactory.decodeFile(filePath, options)

        var actualHeight = options.outHeight
        var actualWidth = options.outWidth
        // Width over height; a 3000x4000 portrait photo gives 0.75.
        val imgRatio = actualWidth.toFloat() / actualHeight
        // The bounding box is 612x816, which also has a ratio of 0.75.
        val maxHeight = 816.0f
        val maxWidth = 612.0f

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // Narrower than the box, so height is fitted: 1000x2000 (ratio 0.5) becomes 408x816.
            if (imgRatio < maxWidth / maxHeight) {
                actualWidth = (maxHeight / actualHeight * actualWidth).toInt()
                actualHeight = maxHeight.toInt()
            } else if (imgRatio > maxWidth / maxHeight) {
                actualHeight = (maxWidth / actualWidth * actualHeight).toInt()
                actualWidth = maxWidth.toInt()
            } else {
                actualHeight = maxHeight.toInt()
                actualWidth = maxWidth.toInt()
            }
        }

        // For 4000x3000 against 612x459 this gives 8, so the real decode produces 500x375 instead
        // of full size.
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight)
        options.inJustDecodeBounds = false
        options.inPurgeable = true
        options.inInputShareable = true
        options.inTempStorage = ByteArray(16 * 1024)

        try {
            // An OutOfMemoryError is only logged, leaving bmp null, so the later bmp!! throws.
            bmp = BitmapFactory.decodeFile(filePath, options)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
        }

        try {
            // The canvas has exactly the target size computed above.
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
        }

        // After the full decode, outWidth and outHeight hold the sampled size, so 612/500 and
        // 459/375 both give 1.224.
        val ratioX = actualWidth / (options.outWidth.toFloat())
        val ratioY = actualHeight / (options.outHeight.toFloat())
        val middleX = actualWidth / 2.0f
        val middleY = actualHeight / 2.0f

        val scaleMatrix = Matrix()
        // Scaling about the centre makes the bitmap, drawn centred at (56, 42), grow to cover the
        // whole 612x459 canvas.
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)

        val canvas = Canvas(scaledBitmap!!)
        canvas.setMatrix(scaleMatrix)
        // FILTER_BITMAP_FLAG smooths the image while it is scaled.
        canvas.drawBitmap(
            bmp!!,
            middleX - bmp!!.width / 2,
            middleY - bmp!!.height / 2,
            Paint(Paint.FILTER_BITMAP_FLAG)
        )

        try {
            val exif = ExifInterface(filePath)
            // A missing orientation tag reads as 0, which leaves the rotation matrix as identity.
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            Log.d("EXIF", "Exif: $orientation")
            val matrix = Matrix()
            // Values 6, 3 and 8 map to 90, 180 and 270 degrees; any other value keeps the identity
            // matrix, but the bitmap is still copied below.
            if (orientation == 6) {
                matrix.postRotate(90f)
                Log.d("EXIF", "Exif: $orientation")
            } else if (orientation == 3) {
                matrix.postRotate(180f)
                Log.d("EXIF", "Exif: $orientation")
            } else if (orientation == 8) {
                matrix.postRotate(270f)
                Log.d("EXIF", "Exif: $orientation")
            }
            // A 90 or 270 degree turn swaps the dimensions, for example 612x459 becomes 459x612.
            scaledBitmap = Bitmap.createBitmap(
                scaledBitmap,
                0,
                0,
                scaledBitmap!!.width,
                scaledBitmap!!.height,
                matrix,
                true
            )
        } catch (e: IOException) {
            // If EXIF cannot be read, the scaled bitmap is kept without rotation.
            e.printStackTrace()
        }

        // Builds the target path, creating the output folder if needed.
        val newFileName = getFilename()
        try {
            // JPEG quality 80. If the file cannot be opened, the error is logged and the original
            // image's path is returned instead.
            FileOutputStream(newFileName).use { out ->
                scaledBitmap!!.compress(Bitmap.CompressFormat.JPEG, 80, out)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            return filePath
        }

        return newFileName
    }

    fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Uses the sizes from the bounds-only decode, in pixels.
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        if (height > reqHeight || width > reqWidth) {
            // Returns the smallest power of two for which both integer-divided sizes fit;
            // 3000x4000 against 612x816 goes 1, 2, 4, 8 and stops at 375x500.
            while (height / inSampleSize > reqHeight || width / inSampleSize > reqWidth) {
                inSampleSize *= 2
            }
        }
        // Returns 1 when the image already fits, so it is decoded at full size.
        return inSampleSize
    }

    private fun getFilename(): String {
        // A "SevenT" folder at the external storage root; if mkdirs fails, the error appears later
        // as FileNotFoundException in compressFile.
        val file = File(Environment.getExternalStorageDirectory().path, "SevenT")
        if (!file.exists()) {
            file.mkdirs()
        }
        // The name is the current time in milliseconds, so two calls in the same millisecond get
        // the same path and the later file overwrites the earlier one.
        return file.absolutePath + "/" + System.currentTimeMillis() + ".jpg"
    }


    // for query canton from user location.
    fun getCantonFromLocation(latitude: Double, longitude: Double, context: Context, handler: Handler) {
        // Each call starts its own thread because getFromLocation blocks on a lookup; the result
        // comes back only through the handler.
        object : Thread() {
            override fun run() {
                val geocoder = Geocoder(context, Locale.getDefault())
                var canton: String? = null

                try {
                    // Only one address is requested; coordinates outside the valid latitude or
                    // longitude range make Geocoder throw IllegalArgumentException, which is not
                    // caught here, though the finally block still sends its message.
                    val addressList = geocoder.getFromLocation(latitude, longitude, 1)
                    // A null or empty result leaves canton null, which takes the empty-string
                    // branch below.
                    if (addressList != null && addressList.isNotEmpty()) {
                        val address = addressList[0]
                        // String concatenation turns a null adminArea into the text "null", not
                        // into an empty string.
                        canton = "" + address.adminArea

                    }
                } catch (e: IOException) {
                    // The lookup failed; an empty canton is reported once.
                    Log.e("", "Unable connect to Geocoder", e)
                } finally {
                    // The handler always gets a message with what = 1, on success and on failure
                    // alike. On failure "canton" is an empty string.
                    val msg = Message.obtain()
                    // The message is handled on the thread of the handler's looper, not on this
                    // worker thread.
                    msg.target = handler
                    if (canton != null) {
                        msg.what = 1
                        val bundle = Bundle()
                        bundle.putString("canton", canton)
                        msg.data = bundle
                    } else {
                        msg.what = 1
                        var bundle = Bundle()
                        bundle.putString("canton", "")
                        msg.data = bundle
                    }
                    // Exactly one message is sent per call, whatever the outcome.
                    msg.sendToTarget()
                }
            }
        }.start()
    }


    // for do bounce animation on any view.
    fun doBounceAnimation(targetView: View) {
        // Shrinks to half size over 150 ms, then grows back over 150 ms; the grow step runs only
        // if the first animation ends normally, so a cancel can leave the view at a partial scale.
        targetView.animate().scaleX(0.5f).scaleY(0.5f).setDuration(150).withEndAction(Runnable {
            targetView.animate().scaleX(1f).scaleY(1f).setDuration(150)
        })
    }


    // for converting date to UI friendly format.
    fun formatDateForEvent(eventdate: String): String {
        val initDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(eventdate)
        // Keeps the zero-padded day and the English month abbreviation and drops the year;
        // Locale.US keeps the month in English.
        return SimpleDateFormat("dd MMM", Locale.US).format(initDate)
    }

    // for converting date to UI friendly format.
    fun formatDateForEventDetails(eventdate: String): String {
        val initDate = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(eventdate)
        // The pattern has a literal space before the comma, so the output contains " , " between
        // the day and the year.
        return SimpleDateFormat("MMM dd , yyyy", Locale.US).format(initDate)
    }


    // for converting time to UI friendly format.
    fun formatTimeForEvent(eventTime: String): String {
        val initDate = SimpleDateFormat("HH:mm", Locale.US).parse(eventTime)
        // Converts 24-hour time to 12-hour time, for example "14:30" to "02:30 PM" and "00:15" to
        // "12:15 AM".
        return SimpleDateFormat("hh:mm a", Locale.US).format(initDate)
    }

    fun formatTimeTo24(time: String): String {
        // Reverses formatTimeForEvent: "12:15 AM" gives "00:15" and "12:05 PM" gives "12:05";
        // Locale.US is needed for the AM/PM markers to parse.
        val initDate = SimpleDateFormat("hh:mm a", Locale.US).parse(time)
        return SimpleDateFormat("HH:mm", Locale.US).format(initDate)
    }

}
