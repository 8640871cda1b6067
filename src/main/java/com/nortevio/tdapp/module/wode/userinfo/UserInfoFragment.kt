/*
 * Shows the signed-in user's profile (avatar, masked phone number, nickname, WeChat binding) and
 * lets them replace the avatar with a camera shot or a gallery image. Tapping the avatar row opens
 * a bottom popup, and the choice goes through a permission check before the camera or picker is
 * launched for a result. onActivityResult passes the image through FileUtils.saveCroppedImage and
 * then to uploadHeadImageToServer, which builds a multipart request for the view model. Results
 * come back as EventBus events that redraw the avatar and text. tempFile is shared between
 * gotoCamera and the capture result and survives recreation through the saved instance state.
 */
package com.nortevio.tdapp.module.wode.userinfo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.nortevio.retrofitadapter2.HttpResultObserver
import com.nortevio.tdapp.R
import com.nortevio.tdapp.application.FuturesApplication
import com.nortevio.tdapp.module.wode.event.EventType
import com.nortevio.tdapp.module.wode.event.LoginStatusChangedEvent
import com.nortevio.tdapp.module.wode.event.ResultEvent
import com.nortevio.tdapp.module.wode.nick.ChangeNickNameActivity
import com.nortevio.tdapp.module.wode.utils.FileUtils
import com.nortevio.tdapp.module.wode.utils.UserHelper
import com.nortevio.tdapp.support.analytics.AnalyticsEvents
import com.nortevio.tdapp.support.utils.ToastUtil
import com.nortevio.support.core.utils.AppUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.soltetec.superstar.permission.PermissionHelper
import com.soltetec.superstar.permission.PermissionRequester
import com.soltetec.uiframe.BaseVMFragment
import com.soltetec.userprovider.device.DeviceInfo2
import com.belromex.loginprovider.data.User
import java.io.File
import kotlinx.android.synthetic.main.fragment_me_user_info.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UserInfoFragment : BaseVMFragment<UserInfoVM>() {

    /**
     * Request codes for startActivityForResult and permission results; onActivityResult only acts
     * on REQUEST_CAPTURE and REQUEST_PICK, and onRequestPermissionsResult only on 103 and 104.
     */
    private val REQUEST_CAPTURE = 100
    private val REQUEST_PICK = 101
    private val REQUEST_CROP_PHOTO = 102
    private val READ_EXTERNAL_STORAGE_REQUEST_CODE = 103
    private val WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104

    /**
     * Read only after an isInitialized check, because reading an unassigned lateinit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tempFile: File

    /**
     * All three permissions are checked and requested together, whether the user picked the camera
     * or the gallery.
     */
    private var permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    /**
     * Set to true when the popup opens and reset to false 100 ms after it is dismissed.
     */
    private var isShowPopWindow: Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_me_user_info
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the capture target path, so a camera result delivered after recreation still
        // finds its file.
        savedInstanceState?.getString("temp_file")?.let { tempFile = File(it) }
        // Registered once the view exists and unregistered in onDestroyView, so subscribers can touch
        // the views.
        EventBus.getDefault().register(this)
        initView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::tempFile.isInitialized) {
            outState.putString("temp_file", tempFile.path)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    private fun initView() {
        iv_back.setOnClickListener { activity?.finish() }
        val userHelper = UserHelper.getInstance()
        if (userHelper.isAuthenticated()) {
            //登录了
            val currentUser = userHelper.getCurrentUser()
            setHeadImage(currentUser) //设置头像显示

            //手机号显示
            val phone = currentUser.phone
            // Masks the middle digits: "13812345678" becomes "138****5678" (indexes 0–2, then from
            // index 7). An 8-digit "12345678" gives "123****8". Null or shorter numbers are shown
            // unmasked.
            if (phone != null && phone.length >= 8) {
                tv_phone.text = String.format("%s****%s",
                        phone.substring(0, 3), phone.substring(7, phone.length))
            } else {
                tv_phone.text = currentUser.phone
            }
            tv_name.text = currentUser.nickname
            tv_username.text = currentUser.nickname
        }
        showWx()

        rl_change_head.setOnClickListener {
            chooseHeadImage()
            AnalyticsEvents.trackEvent("click_profile_photo")
        }

        rl_userinfo_nickename.setOnClickListener { ChangeNickNameActivity.startActivity(it.context) }
        rl_bind_we_chat.setOnClickListener {


            val user = UserHelper.getInstance()
            // Binding starts only when the user has no unionid; for an already bound account the
            // tap does nothing.
            if (TextUtils.isEmpty(user.getCurrentUser().unionid)) {
                // Checks whether the WeChat app package is installed; if it is not, a toast asks
                // the user to install it instead of starting the bind.
                if (AppUtils.isAppInstalled(it.context, "com.tencent.mm")) {
                    viewModel?.bindPhoneWechat()
                    AnalyticsEvents.trackEvent("click_set_wx_account")
                } else {
                    ToastUtil.showToast("绑定失败，请先安装微信")
                }
            }
        }
    }

    private lateinit var popupWindow: PopupWindow
    private fun chooseHeadImage() {
        isShowPopWindow = true
        val inflater = LayoutInflater.from(context)
        val content = inflater.inflate(R.layout.popupwindow_chooese_image, null)
        val btnCamera = content.findViewById<TextView>(R.id.btn_camera)
        val btnPhoto = content.findViewById<TextView>(R.id.btn_photo)
        val btnCancel = content.findViewById<TextView>(R.id.btn_cancel)
        // Full-width popup with wrapped height; the transparent background together with
        // isOutsideTouchable lets a tap outside dismiss it.
        popupWindow = PopupWindow(content, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(resources.getDrawable(android.R.color.transparent))
        popupWindow.isOutsideTouchable = true
        // This freshly inflated layout only supplies the parent view that showAtLocation needs to
        // place the popup at the bottom of the screen.
        val view = LayoutInflater.from(context).inflate(R.layout.activity_user_info, null)
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0)
        // Dims the host window to alpha 0.5 while the popup is up; the dismiss listener writes the
        // same params back with alpha 1.
        val params = activity?.window?.attributes
        params?.alpha = 0.5f
        activity?.window?.attributes = params
        popupWindow.setOnDismissListener {
            //延时重置弹框显示标记
            Handler().postDelayed({
                isShowPopWindow = false
            }, 100)
            params?.alpha = 1f
            activity?.window?.attributes = params
        }

        btnCamera.setOnClickListener {
            // Runtime permissions exist only from Android M (API 23); on older versions they are
            // granted at install, so the action starts directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isGranted()) {
                    gotoCamera()
                } else {
                    requestPermissions(true)
                }
            } else {
                gotoCamera()
            }
            // The popup is dismissed in every branch, including when only a permission request was
            // started.
            popupWindow.dismiss()
        }

        btnPhoto.setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (isGranted()) {
                    gotoPhoto()
                } else {
                    requestPermissions(false)
                }
            } else {
                gotoPhoto()
            }
            popupWindow.dismiss()
        }

        btnCancel.setOnClickListener { popupWindow.dismiss() }
    }

    private fun gotoPhoto() {
        val intent = Intent()
        intent.action = Intent.ACTION_PICK
        // Picks from the external image store through a chooser; the selected content Uri comes
        // back in the result Intent's data.
        intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK)

    }

    private fun gotoCamera() {
        // The capture branch of onActivityResult reads this file; it is assigned here and restored
        // from saved state. The photo lands under the external storage root in "image/", named by the
        // current time in milliseconds.
        tempFile = File(FileUtils.ensureDirectory(Environment.getExternalStorageDirectory().path + "/image/"), System.currentTimeMillis().toString() + ".jpg")

        val imageCapture = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageCapture.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            // If the fragment is detached, activity is null and EXTRA_OUTPUT is set to a null Uri.
            val uri: Uri? = activity?.let {
                FileProvider.getUriForFile(it, "com.soltetec.venus.fileProvider", tempFile)
            }
            imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        } else {
            imageCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile))
        }
        startActivityForResult(imageCapture, REQUEST_CAPTURE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CAPTURE) {
            if (resultCode == Activity.RESULT_OK && ::tempFile.isInitialized) {
                // The camera writes to the EXTRA_OUTPUT file, so the image is read back from
                // tempFile rather than from data.
                val uri = FileUtils.saveCroppedImage(FuturesApplication.from(), Uri.fromFile(tempFile))
                uploadHeadImageToServer(uri)
            }
        } else if (requestCode == REQUEST_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                // data?.data is null when the result carries no Intent; saveCroppedImage then gets
                // null.
                val uri = FileUtils.saveCroppedImage(FuturesApplication.from(), data?.data)
                uploadHeadImageToServer(uri)
            }
        }
    }

    // 检查当前系统是否授权
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // Only grantResults[0] is inspected, the result for the first permission in that
            // request.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限被授权
                gotoCamera()
            }
        } else if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoPhoto()
            }
        }
    }

    private fun uploadHeadImageToServer(imageUri: Uri?) {

        // A null Uri from saveCroppedImage ends the upload silently, with no message shown.
        if (imageUri == null) {
            return
        }
        val imagePath = FileUtils.getFilePath(FuturesApplication.from(), imageUri)

        viewModel?.let {
            val userHelper = UserHelper.getInstance()
            val sessionToken = userHelper.sessionToken
            // Sends three parts: the session token and the server id as text/plain bodies, and the
            // image file under the form field "attachment".
            it.uploadHeadImage(sessionToken.getRequestBody(), "${DeviceInfo2.getServerId()}".getRequestBody(), "attachment".getImage(imagePath))
        }
    }

    /**
     * Wraps the receiver string as a text/plain request body.
     */
    private fun String.getRequestBody(): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain"), this)
    }

    // 网络传输文件
    private fun String.getImage(path: String): MultipartBody.Part {
        val file = File(path)
        // The media type is chosen by substring: any path whose lowercase form contains "png" gets
        // image/png, even "/pics/png_old/a.jpg". Everything else is sent as image/jpg. The
        // receiver string becomes the form field name.
        val requestBody: RequestBody? = if (path.toLowerCase().contains("png")) {
            RequestBody.create(MediaType.parse("image/png"), file)
        } else {
            RequestBody.create(MediaType.parse("image/jpg"), file)
        }
        return MultipartBody.Part.createFormData(this, file.name, requestBody)
    }

    private fun setHeadImage(currentUser: User?) {
        // A null user loads an empty string, so the placeholder/error drawable is shown. The image
        // is sized to 60dp in pixels, for example 180 px at density 3.0.
        Glide.with(this)
                .load(if (currentUser == null) "" else currentUser.headImage)
                .apply(RequestOptions()
                        .override(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, FuturesApplication.from().resources.displayMetrics).toInt(),
                                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, FuturesApplication.from().resources.displayMetrics).toInt())
                        .placeholder(R.mipmap.default_user_info_photo)
                        .error(R.mipmap.default_user_info_photo))
                .into(object : ImageViewTarget<Drawable>(civ_head_portrait) {
                    // Uses a safe call because the synthetic view lookup can return null once the
                    // view is gone.
                    override fun setResource(drawable: Drawable?) {
                        civ_head_portrait?.setImageDrawable(drawable)
                    }
                })
    }

    @Subscribe
    fun onResponseResult(resultEvent: ResultEvent) {
        // LOADHEADIMAGE redraws only the avatar; PHONEBINDWECHAT also refreshes the nickname and
        // the WeChat row. Other results are ignored.
        when {
            resultEvent.result == EventType.LOADHEADIMAGE -> {
                val userHelper = UserHelper.getInstance()
                setHeadImage(userHelper.getCurrentUser())
            }
            resultEvent.result == EventType.PHONEBINDWECHAT -> {
                val userHelper = UserHelper.getInstance()
                setHeadImage(userHelper.getCurrentUser())
                changeTextByChangeMessage()
            }
        }
    }

    //用户信息更新之后更新界面
    @Subscribe
    fun onMeViewRefreshEvent(event: LoginStatusChangedEvent) {
        val userHelper = UserHelper.getInstance()
        // A login-status change to signed-out leaves the current views untouched.
        if (userHelper.isAuthenticated()) {
            changeTextByChangeMessage()
        }
    }

    private fun changeTextByChangeMessage() {
        tv_name.text = UserHelper.getInstance().getCurrentUser().nickname
        tv_username.text = UserHelper.getInstance().getCurrentUser().nickname
        showWx()
    }

    private fun showWx() {
        val userHelper = UserHelper.getInstance()
        // Unbound: the bound row is hidden, and the prompt and arrow are shown. Bound: the
        // wechatId is shown, and the arrow becomes INVISIBLE so it keeps its layout space.
        if (TextUtils.isEmpty(userHelper.getCurrentUser().unionid)) {
            rl_binded_we_chat.visibility = View.GONE
            tv_unbind_we_chat.visibility = View.VISIBLE
            iv_bind_we_chat.visibility = View.VISIBLE
        } else {
            rl_binded_we_chat.visibility = View.VISIBLE
            tv_binded_we_chat.text = UserHelper.getInstance().getCurrentUser().wechatId
            tv_unbind_we_chat.visibility = View.GONE
            iv_bind_we_chat.visibility = View.INVISIBLE
        }
    }

    private fun isGranted(): Boolean {
        for (permission in permissions) {
            // context!! throws if the fragment is detached; the loop returns false at the first
            // permission that is not granted.
            if (ContextCompat.checkSelfPermission(context!!, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun requestPermissions(iscapture: Boolean) {
        // Requests all three permissions in one call, and the observer receives a single Boolean
        // for the whole set. True continues to the camera or the picker, depending on iscapture;
        // false passes the denied permissions to PermissionRequester.
        PermissionHelper.getInstance(context).request(*permissions).subscribe(object : HttpResultObserver<Boolean>() {
            override fun onSuccess(result: Boolean?) {
                if (result!!) {
                    if (iscapture) {
                        gotoCamera()
                    } else {
                        gotoPhoto()
                    }

                } else {
                    PermissionRequester(activity, true, false, true).onPermissionsDenied(permissions, false)
                }
            }
        })
    }

}
