/*
 * Shows and edits the signed-in user's profile inside the Dashboard activity. When the view is
 * created, it wires click handlers, registers observers on three MyProfileViewModel live values,
 * and requests the user record with the stored access token and id. The returned user is cached
 * into preferences, and the form is then filled from those preferences. Editing a text field
 * reveals the save button, and saving sends name, email, phone, date of birth and a photo part as
 * multipart bodies. Password changes go through a bottom sheet, logout clears preferences and
 * restarts at the splash screen, and the host app bar is hidden while this fragment is resumed.
 */
package com.wellalix.sevent.dashboard.profile

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.florent37.singledateandtimepicker.dialog.SingleDateAndTimePickerDialog
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.makeramen.roundedimageview.RoundedImageView
import com.wellalix.sevent.AboutUsActivity
import com.wellalix.sevent.ContactUsActivity
import com.wellalix.sevent.PrivacyPolicyActivity
import com.wellalix.sevent.R
import com.wellalix.sevent.Splash
import com.wellalix.sevent.dashboard.Dashboard
import com.wellalix.sevent.dashboard.profile.viewmodel.MyProfileViewModel
import com.wellalix.sevent.sign_up.models.User
import com.wellalix.sevent.utils.CommonUtils
import com.yanzhenjie.album.Action
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.api.widget.Widget

import java.io.File
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Every view is looked up through requireView(), so each handler and observer below assumes the
 * fragment still has its view when it runs.
 */
class MyProfile : Fragment() {

    companion object {
        /**
         * Exposed as a static factory for Java callers; it takes no arguments, so the fragment is
         * created without an arguments bundle.
         */
        @JvmStatic
        fun newInstance(): MyProfile {
            return MyProfile() }
    }

    /**
     * Obtained with ViewModelProviders.of(this), so it is scoped to this fragment rather than
     * shared with the host activity.
     */
    private lateinit var myProfileViewModel: MyProfileViewModel
    /**
     * Local path of the picked profile image; it stays empty until a pick succeeds, and
     * saveProfile attaches the real photo only when this is not blank.
     */
    private var filePath:String=""
    /**
     * A new bottom sheet is stored here on each showChangePassword call, and its click handlers
     * read this field rather than a local variable.
     */
    private var dialog: BottomSheetDialog?=null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_my_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        myProfileViewModel= ViewModelProviders.of(this).get(MyProfileViewModel::class.java)

        requireView().findViewById<ImageView>(R.id.imgOptions).setOnClickListener{
            showOptions()
        }

        requireView().findViewById<CardView>(R.id.layoutHistory).setOnClickListener{
            startActivity(Intent(activity,UserHistory::class.java))
        }

        requireView().findViewById<TextInputEditText>(R.id.etDOB).setOnClickListener {
            selectDOB()
        }

        requireView().findViewById<CardView>(R.id.btnLogout).setOnClickListener {
            logout()
        }

        requireView().findViewById<CardView>(R.id.btnChangePassword).setOnClickListener {
            showChangePassword()
        }

        // All three observers hide the inner loader first, since the loads and requests that call
        // showInnerLoader report back through these values.
        myProfileViewModel.errorMsg.observe(viewLifecycleOwner, Observer {
            CommonUtils.hideInnerLoader()
            CommonUtils.showMessage(requireView().findViewById<ConstraintLayout>(R.id.parentView),it)
        })

        // setData also accepts a null user, in which case the form is filled from whatever the
        // preferences already hold.
        myProfileViewModel.userDetails.observe(viewLifecycleOwner, Observer {
            CommonUtils.hideInnerLoader()
            setData(it)
        })

        myProfileViewModel.changePassword.observe(viewLifecycleOwner, Observer {
            CommonUtils.hideInnerLoader()
            CommonUtils.showMessage(requireView().findViewById<Button>(R.id.btnSave),it.message)
        })

        requireView().findViewById<RoundedImageView>(R.id.profilePic).setOnClickListener {
            selectProfilePic()
        }

        // Watchers are attached before getData, so filling the fields later fires them; setData
        // hides the save button again at its end to undo that.
        setListener()

        getData()

        requireView().findViewById<Button>(R.id.btnSave).setOnClickListener {
            saveProfile()
        }
    }

    private fun showChangePassword() {
        dialog=BottomSheetDialog(requireActivity(),R.style.OptionDialog)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setContentView(R.layout.change_password_option_dialog)

        // The sheet is dismissed first, then the three fields are read from the same dialog's
        // views and passed on as they are; no comparison of the new and confirm values is made
        // here.
        dialog?.findViewById<Button>(R.id.btnChange)?.setOnClickListener {
            dialog!!.dismiss()

            val oldPass=dialog?.findViewById<TextInputEditText>(R.id.etOldPassword)?.text.toString()
            val newPass=dialog?.findViewById<TextInputEditText>(R.id.etNewPassword)?.text.toString()
            val confirmPass=dialog?.findViewById<TextInputEditText>(R.id.etConfirmPassword)?.text.toString()

            changePassword(oldPass, newPass, confirmPass)
        }

        dialog?.findViewById<ImageView>(R.id.btnClose)?.setOnClickListener {
            dialog!!.dismiss()
        }

        dialog?.show()
    }

    private fun changePassword(oldPass: String, newPass: String, confirmPass: String) {
        CommonUtils.showInnerLoader(requireActivity())

        // The token is read from preferences under access_token; the reply arrives through the
        // changePassword observer, which shows its message anchored at the save button.
        val token= CommonUtils.getPrefValue(requireActivity(),"access_token")

        myProfileViewModel.changePassword(token, oldPass, newPass, confirmPass)
    }

    private fun saveProfile() {
        val mName=requireView().findViewById<TextInputEditText>(R.id.etName).text.toString()
        val mEmail=requireView().findViewById<TextInputEditText>(R.id.etEmail).text.toString()
        val mPhone=requireView().findViewById<TextInputEditText>(R.id.etPhone).text.toString()

        // Only name and email are checked; phone and date of birth are sent as typed, even when
        // empty.
        if (!isValidData(mName,mEmail)){
            return
        }

        CommonUtils.showInnerLoader(requireActivity())

        val token=CommonUtils.getPrefValue(requireActivity(),"access_token")

        //set userData
        val nameB = RequestBody.create(MediaType.parse("multipart/form"), mName)
        // Each text value becomes its own RequestBody with the same multipart/form type, so the
        // view model receives four text parts plus one file part.
        val emailB = RequestBody.create(MediaType.parse("multipart/form"), mEmail)
        val phoneB = RequestBody.create(MediaType.parse("multipart/form"), mPhone)
        val dobB = RequestBody.create(MediaType.parse("multipart/form"), requireView().findViewById<TextInputEditText>(R.id.etDOB).text.toString())

        //set fileBody
        val body=if (filePath.isNotBlank()){
            // The picked file is compressed first, and the compressed copy, not the original, is
            // uploaded under the form field photo with the compressed file's name.
            val compressedImage = File(CommonUtils.compressFile(filePath))
            val fileB = RequestBody.create(MediaType.parse("image/*"), compressedImage)
            //create multipart body part
            MultipartBody.Part.createFormData("photo", compressedImage.name, fileB)
        }else{
            val fileB = RequestBody.create(MediaType.parse("image/*"), "")
            MultipartBody.Part.createFormData("", "", fileB)
        }

        myProfileViewModel.updateUserData(token,nameB,emailB,
            phoneB,dobB,body)
    }

    /**
     * Checks stop at the first failure and show one message on the parent layout, so with both
     * fields wrong only the name message appears.
     */
    private fun isValidData(mName: String, mEmail: String):Boolean {
        if (mName.isEmpty()){
            CommonUtils.showMessage(requireView().findViewById<ConstraintLayout>(R.id.parentView),"Please enter name")
            return false
        }

        if (!CommonUtils.isValidEmail(mEmail)){
            CommonUtils.showMessage(requireView().findViewById<ConstraintLayout>(R.id.parentView),"Please valid email")
            return false
        }
        return true
    }

    /**
     * Opens a single-choice picker with camera capture and three columns, with its bars and
     * selectors tinted in the primary colour.
     */
    private fun selectProfilePic() {
        Album.image(requireActivity()) // Image selection.
            .singleChoice()
            .widget(
                Widget.newDarkBuilder(requireActivity())
                    .title("Select profile image")
                    .statusBarColor(resources.getColor(R.color.colorPrimary))
                    .toolBarColor(resources.getColor(R.color.colorPrimary))
                    .navigationBarColor(resources.getColor(android.R.color.transparent))
                    .mediaItemCheckSelector(Color.WHITE, resources.getColor(R.color.colorPrimary))
                    .bucketItemCheckSelector(Color.WHITE,resources.getColor(R.color.colorPrimary))
                    .buttonStyle(Widget.ButtonStyle.newLightBuilder(requireActivity())
                        .setButtonSelector(Color.WHITE, Color.WHITE)
                        .build())
                    .build(),
            )
            .camera(true)
            .columnCount(3)
            .onResult(object : Action<ArrayList<AlbumFile>> {
                override fun onAction(result: ArrayList<AlbumFile>) {
                    // With singleChoice the chosen file is at index 0; the preview is loaded from
                    // the local path before any upload, and the path is kept for saveProfile.
                    Glide.with(requireActivity()).load(result[0].path).into(requireView().findViewById<RoundedImageView>(R.id.profilePic))
                    filePath=result[0].path
                    requireView().findViewById<Button>(R.id.btnSave).visibility=View.VISIBLE
                }
            })
            .onCancel(object : Action<String> {
                // Cancelling leaves the current preview and filePath unchanged.
                override fun onAction(result: String) {
                }
            })
            .start()
    }

    /**
     * All four watchers show the save button on non-empty text. The email, phone and date watchers
     * also hide it when their own field becomes empty, while the name watcher only ever shows it.
     * For example, clearing the phone field hides the button even right after the name was edited.
     */
    private fun setListener() {
        requireView().findViewById<TextInputEditText>(R.id.etName).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()){
                    requireView().findViewById<Button>(R.id.btnSave).visibility=View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        requireView().findViewById<TextInputEditText>(R.id.etEmail).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()){
                    requireView().findViewById<Button>(R.id.btnSave).visibility=View.VISIBLE
                }else{
                    requireView().findViewById<Button>(R.id.btnSave).visibility=View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        requireView().findViewById<TextInputEditText>(R.id.etPhone).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()){
                    requireView().findViewById<Button>(R.id.btnSave).visibility=View.VISIBLE
                }else{
                    requireView().findViewById<Button>(R.id.btnSave).visibility=View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                
            }
        })

        requireView().findViewById<TextInputEditText>(R.id.etDOB).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()){
                    requireView().findViewById<Button>(R.id.btnSave).visibility=View.VISIBLE
                }else{
                    requireView().findViewById<Button>(R.id.btnSave).visibility=View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * The stored id and token select whose record is loaded; setData later overwrites the id
     * preference with the value in the returned user.
     */
    private fun getData() {

        CommonUtils.showInnerLoader(requireActivity())

        val token=CommonUtils.getPrefValue(requireActivity(),"access_token")
        val id=CommonUtils.getPrefValue(requireActivity(),"id")

        myProfileViewModel.getUserData(token,id)
    }

    private fun logout() {
        // Navigation happens only when delPrefValue reports success; finishAffinity then closes
        // this activity and those below it in the task, so back cannot return to the dashboard.
        if (CommonUtils.delPrefValue(activity)) {
            activity?.startActivity(Intent(activity, Splash::class.java))
            activity?.finishAffinity()
        }
    }

    /**
     * Each user field is cached under its own preference key. The form is then filled from
     * preferences rather than from the user object, so a null user still shows the last saved
     * values.
     */
    private fun setData(user: User?) {
        if (user!=null){
            CommonUtils.savePrefs(activity,"address",user.address)
            CommonUtils.savePrefs(activity,"canton",user.canton)
            CommonUtils.savePrefs(activity,"createdAt",user.createdAt)
            CommonUtils.savePrefs(activity,"dob",user.dob)
            CommonUtils.savePrefs(activity,"email",user.email)
            CommonUtils.savePrefs(activity,"phoneno",user.phoneno)
            CommonUtils.savePrefs(activity,"id",user.id)
            CommonUtils.savePrefs(activity,"latitude",user.latitude)
            CommonUtils.savePrefs(activity,"longitude",user.longitude)
            CommonUtils.savePrefs(activity,"name",user.name)
            CommonUtils.savePrefs(activity,"profile_pic",user.photo)
        }

        requireView().findViewById<TextInputEditText>(R.id.etName).setText(CommonUtils.getPrefValue(requireActivity(),"name"))
        requireView().findViewById<TextInputEditText>(R.id.etEmail).setText(CommonUtils.getPrefValue(requireActivity(),"email"))
        requireView().findViewById<TextInputEditText>(R.id.etPhone).setText(CommonUtils.getPrefValue(requireActivity(),"phoneno"))
        requireView().findViewById<TextInputEditText>(R.id.etDOB).setText(CommonUtils.getPrefValue(requireActivity(),"dob"))

        // The stored photo value is appended to a fixed image base address; the ic_profile_white
        // drawable shows while loading and when the load fails.
        Glide.with(requireActivity()).load("https://media.example/public/images/"+CommonUtils.getPrefValue(requireActivity(), "profile_pic"))
            .apply(RequestOptions().placeholder(R.drawable.ic_profile_white).error(R.drawable.ic_profile_white))
            .into(requireView().findViewById<RoundedImageView>(R.id.profilePic))

        // This must run after the setText calls above, because those fire the watchers from
        // setListener and would leave the button visible.
        requireView().findViewById<Button>(R.id.btnSave).visibility=View.GONE
    }

    private fun selectDOB() {
        val cal=Calendar.getInstance()
        // The cutoff is the current date moved back 18 years; it also serves as the picker's
        // starting date.
        cal.add(Calendar.YEAR,-18)

        SingleDateAndTimePickerDialog.Builder(activity).backgroundColor(Color.WHITE)
            .mainColor(resources.getColor(R.color.colorPrimary))
            .titleTextColor(resources.getColor(R.color.colorPrimary))
            .bottomSheet().displayYears(true).displayMonth(true)
            .displayDaysOfMonth(true).defaultDate(cal.time)
            .displayDays(false).displayHours(false).displayMinutes(false)
            .listener(object : SingleDateAndTimePickerDialog.Listener {
                override fun onDateSelected(date: Date) {
                    // Dates after the cutoff are rejected and a date equal to it is accepted; a
                    // birth date one day after the cutoff shows the message and leaves the field
                    // unchanged.
                    if (cal.time.before(date)){
                        CommonUtils.showMessage(requireView().findViewById<ConstraintLayout>(R.id.parentView),"You are not 18 years old")
                    }else {
                        // formatDate is given the Date.toString() text, not the Date itself, so
                        // its parsing must match that default format.
                        requireView().findViewById<TextInputEditText>(R.id.etDOB)
                            .setText(CommonUtils.formatDate(date.toString()))
                    }
                }
            }).title("Select dob").display()
    }

    private fun showOptions() {
        // The menu is anchored to the options icon and filled from the home menu resource.
        val pm= PopupMenu(requireActivity(),requireView().findViewById<ImageView>(R.id.imgOptions))
        pm.menuInflater.inflate(R.menu.home, pm.menu)

        pm.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.actionPrivacyPolicy -> {
                    startActivity(Intent(requireActivity(),PrivacyPolicyActivity::class.java))
                }
                R.id.actionAboutUs -> {
                    startActivity(Intent(requireActivity(),AboutUsActivity::class.java))
                }
                R.id.actionContactUs -> {
                    startActivity(Intent(requireActivity(),ContactUsActivity::class.java))
                }
            }
            // Returns true for every item, including ids not matched above, so each click is
            // reported as handled.
            true
        }

        pm.show()
    }

    /**
     * Requires the host to be Dashboard, because the cast throws otherwise. The shared app bar is
     * hidden while this fragment is resumed and shown again in onPause.
     */
    override fun onResume() {
        super.onResume()
        (activity as Dashboard).findViewById<AppBarLayout>(R.id.app_bar).visibility=View.GONE
    }

    override fun onPause() {
        super.onPause()
        (activity as Dashboard).findViewById<AppBarLayout>(R.id.app_bar).visibility=View.VISIBLE
    }
}
