package com.cynoto.xpoptimizer.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.admin.DevicePolicyManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.media.ImageReader
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.Settings
import android.text.format.DateUtils
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.cynoto.xpoptimizer.R
import com.cynoto.xpoptimizer.databases.Database
import com.cynoto.xpoptimizer.databases.entities.EntityAntiTheftReports
import com.cynoto.xpoptimizer.databinding.ActivityAntiTheftBinding
import com.cynoto.xpoptimizer.services.DeviceAdmin
import com.cynoto.xpoptimizer.utils.Prefs
import com.cynoto.xpoptimizer.utils.Utils
import com.cynoto.xpoptimizer.utils.UtilsAppUsage
import java.io.File

/**
 * Anti-theft settings: a front-camera photo of whoever unlocks the screen or tries to unlock it
 * with a wrong password, and the apps launched after an unlock. The Receiver (successful unlocks)
 * and DeviceAdmin (wrong attempts) mark an event with saveStateForSavingReport; ServiceForeground
 * then stores it with saveReportToDB. The reports are listed by ActivityAntiTheftReports.
 */
class ActivityAntiTheft : AppCompatActivity() {

    companion object {
        /**
         * A successful unlock is recorded only when its photo or the apps launched after it are
         * wanted. Every wrong attempt is recorded: only the device admin, which is enabled for this
         * screen, reports them.
         */
        fun saveStateForSavingReport(context: Context, isSuccess: Boolean) {
            if (isSuccess && !Prefs.isTakePhotoIfUnlockedScreen(context) &&
                !Prefs.isTrackLaunchedAppsAfterUnblockingScreen(context)
            ) return
            Prefs.stateForSaveReport0None1Success2Failed(context, if (isSuccess) 1 else 2)
        }

        /**
         * Stores the event and, when the matching option is on, takes the front-camera photo into
         * the report's photo file. Called from the service's IO loop.
         */
        fun saveReportToDB(context: Context, isSuccessUnblocking: Boolean) {
            val entity = EntityAntiTheftReports(System.currentTimeMillis(), isSuccessUnblocking)
            Database.getInstance(context.applicationContext).daoAntiTheftReports().insert(entity)
            val isTakePhoto = if (isSuccessUnblocking) Prefs.isTakePhotoIfUnlockedScreen(context)
            else Prefs.isTakePhotoIfTryingToUnlockScreenIsIncorrectly(context)
            if (isTakePhoto) takePhotoByFrontCamera(context, entity.getFilePhoto(context))
        }

        fun isDeviceAdmin(context: Context): Boolean {
            val devicePolicyManager = context.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager?
            return devicePolicyManager?.isAdminActive(ComponentName(context, DeviceAdmin::class.java)) == true
        }

        private fun getFrontCameraId(cameraManager: CameraManager): String? = try {
            cameraManager.cameraIdList.firstOrNull {
                cameraManager.getCameraCharacteristics(it)
                    .get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
            }
        } catch (e: Exception) {
            null
        }

        fun hasFrontCamera(context: Context): Boolean {
            val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager? ?: return false
            return getFrontCameraId(cameraManager) != null
        }

        /**
         * Opens the front camera on its own thread, lets the exposure settle on small preview
         * frames (at most 30) and writes one JPEG to filePhoto. Without a front camera or the
         * camera permission nothing happens, and any camera error closes everything without a
         * photo.
         */
        @SuppressLint("MissingPermission")
        @Suppress("DEPRECATION")
        private fun takePhotoByFrontCamera(context: Context, filePhoto: File) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
            ) return
            val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager? ?: return
            val cameraId = getFrontCameraId(cameraManager) ?: return
            val characteristics = cameraManager.getCameraCharacteristics(cameraId)
            val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) ?: return
            val sizePhoto = map.getOutputSizes(ImageFormat.JPEG)?.maxByOrNull { it.width.toLong() * it.height } ?: return
            val sizePreview = map.getOutputSizes(ImageFormat.YUV_420_888)?.minByOrNull { it.width.toLong() * it.height } ?: return

            val thread = HandlerThread("AntiTheftPhoto").apply { start() }
            val handler = Handler(thread.looper)
            val readerPreview = ImageReader.newInstance(sizePreview.width, sizePreview.height, ImageFormat.YUV_420_888, 2)
            val readerPhoto = ImageReader.newInstance(sizePhoto.width, sizePhoto.height, ImageFormat.JPEG, 1)
            var camera: CameraDevice? = null

            fun release() {
                camera?.close()
                readerPreview.close()
                readerPhoto.close()
                thread.quitSafely()
            }

            readerPreview.setOnImageAvailableListener({ it.acquireLatestImage()?.close() }, handler)
            readerPhoto.setOnImageAvailableListener({ reader ->
                val image = reader.acquireLatestImage()
                if (image != null) {
                    try {
                        val buffer = image.planes[0].buffer
                        val bytes = ByteArray(buffer.remaining())
                        buffer.get(bytes)
                        filePhoto.parentFile?.mkdirs()
                        filePhoto.writeBytes(bytes)
                    } catch (e: Exception) {
                    } finally {
                        image.close()
                    }
                }
                release()
            }, handler)

            try {
                cameraManager.openCamera(cameraId, object : CameraDevice.StateCallback() {
                    override fun onOpened(device: CameraDevice) {
                        camera = device
                        try {
                            device.createCaptureSession(
                                listOf(readerPreview.surface, readerPhoto.surface),
                                object : CameraCaptureSession.StateCallback() {
                                    override fun onConfigured(session: CameraCaptureSession) {
                                        var isPhotoRequested = false
                                        var countFrames = 0
                                        try {
                                            val requestPreview = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                                                .apply { addTarget(readerPreview.surface) }.build()
                                            session.setRepeatingRequest(requestPreview, object : CameraCaptureSession.CaptureCallback() {
                                                override fun onCaptureCompleted(
                                                    session: CameraCaptureSession,
                                                    request: CaptureRequest,
                                                    result: TotalCaptureResult
                                                ) {
                                                    countFrames++
                                                    val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                                                    val isExposureReady = aeState == null ||
                                                            aeState == CaptureResult.CONTROL_AE_STATE_CONVERGED ||
                                                            aeState == CaptureResult.CONTROL_AE_STATE_FLASH_REQUIRED
                                                    if (isPhotoRequested || (!isExposureReady && countFrames < 30)) return
                                                    isPhotoRequested = true
                                                    try {
                                                        val requestPhoto = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)
                                                            .apply {
                                                                addTarget(readerPhoto.surface)
                                                                set(
                                                                    CaptureRequest.JPEG_ORIENTATION,
                                                                    characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
                                                                )
                                                            }.build()
                                                        session.capture(requestPhoto, null, handler)
                                                    } catch (e: Exception) {
                                                        release()
                                                    }
                                                }
                                            }, handler)
                                        } catch (e: Exception) {
                                            release()
                                        }
                                    }

                                    override fun onConfigureFailed(session: CameraCaptureSession) {
                                        release()
                                    }
                                },
                                handler
                            )
                        } catch (e: Exception) {
                            release()
                        }
                    }

                    override fun onDisconnected(device: CameraDevice) {
                        device.close()
                        release()
                    }

                    override fun onError(device: CameraDevice, error: Int) {
                        device.close()
                        release()
                    }
                }, handler)
            } catch (e: Exception) {
                release()
            }
        }
    }

    lateinit var binding: ActivityAntiTheftBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAntiTheftBinding.inflate(layoutInflater)
        Utils.setContent(this, binding.root)

        bindSwitch(
            binding.scTakePhotoPersonWhoUnlockedScreen,
            Prefs.isTakePhotoIfUnlockedScreen(this),
            listOf(Actions.ACTION_REQUEST_PERMISSION_CAMERA)
        ) { Prefs.isTakePhotoIfUnlockedScreen(this, it) }

        // Wrong attempts are reported only to an active device admin.
        bindSwitch(
            binding.scTakePhotoPersonWhenTryingUnlockScreenIncorrectly,
            Prefs.isTakePhotoIfTryingToUnlockScreenIsIncorrectly(this),
            listOf(Actions.ACTION_REQUEST_PERMISSION_CAMERA, Actions.ACTION_REQUEST_PERMISSION_DEVICE_ADMIN)
        ) { Prefs.isTakePhotoIfTryingToUnlockScreenIsIncorrectly(this, it) }

        bindSwitch(
            binding.scTrackRunningAppsAfterUnlockingScreen,
            Prefs.isTrackLaunchedAppsAfterUnblockingScreen(this),
            listOf(Actions.ACTION_REQUEST_PERMISSION_APPS_USAGE)
        ) { Prefs.isTrackLaunchedAppsAfterUnblockingScreen(this, it) }

        // No code watches the motion sensor or plays the siren (the Receiver only records
        // isActivatedAlarm when the screen goes off), so the alarm option is not offered.
        binding.scActivateAlarmIfSomeoneMovesDevice.visibility = View.GONE
        binding.llAlarmInstructions.visibility = View.GONE

        binding.bSetLockScreen.setOnClickListener {
            val intent = Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD)
            startActivity(
                if (intent.resolveActivity(packageManager) != null) intent
                else Intent(Settings.ACTION_SECURITY_SETTINGS)
            )
        }

        binding.bDisableUsbDebugMode.setOnClickListener {
            val intent = Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS)
            if (intent.resolveActivity(packageManager) != null) startActivity(intent)
        }

        binding.bReports.setOnClickListener {
            startActivity(Intent(this, ActivityAntiTheftReports::class.java))
        }

        binding.ivCopyUrlServiceFindMyDevice.setOnClickListener {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("url", getString(R.string.url_service_find_my_device)))
            Toast.makeText(this, getString(R.string.url_service_find_my_device), Toast.LENGTH_SHORT).show()
        }

        binding.ivShareUrlServiceFindMyDevice.setOnClickListener {
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, getString(R.string.url_service_find_my_device))
                type = "text/plain"
            }
            if (sendIntent.resolveActivity(packageManager) != null) {
                startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.app_name)))
            }
        }

        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
        // How long the device stayed locked the last time: from the screen going off to the
        // following unlock, both recorded by the Receiver.
        val timeLastScreenOff = Prefs.timeLastScreenOff(this)
        val timeLastScreenUnblocked = Prefs.timeLastScreenUnblocked(this)
        if (timeLastScreenOff > 0 && timeLastScreenUnblocked > timeLastScreenOff) {
            binding.llDurationLastBlockingDevice.visibility = View.VISIBLE
            binding.tvDurationLastBlockingDevice.text =
                DateUtils.formatElapsedTime((timeLastScreenUnblocked - timeLastScreenOff) / 1000)
        } else {
            binding.llDurationLastBlockingDevice.visibility = View.GONE
        }
    }

    private fun isGranted(action: Actions): Boolean = when (action) {
        Actions.ACTION_REQUEST_PERMISSION_CAMERA -> Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        Actions.ACTION_REQUEST_PERMISSION_DEVICE_ADMIN -> isDeviceAdmin(this)
        Actions.ACTION_REQUEST_PERMISSION_APPS_USAGE -> UtilsAppUsage.isEnabled(this)
        else -> true
    }

    /**
     * Turning an option on asks for the first permission it lacks and leaves the switch off; once
     * that permission is granted the switch is turned on again, which asks for the next one, until
     * the option has all of them and is saved.
     */
    private fun bindSwitch(switch: SwitchCompat, isOn: Boolean, permissions: List<Actions>, save: (Boolean) -> Unit) {
        switch.isChecked = isOn
        switch.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked) {
                save(false)
                return@setOnCheckedChangeListener
            }
            if (permissions.contains(Actions.ACTION_REQUEST_PERMISSION_CAMERA) && !hasFrontCamera(this)) {
                Toast.makeText(this, R.string.your_device_does_not_have_front_camera, Toast.LENGTH_SHORT).show()
                switch.isChecked = false
                return@setOnCheckedChangeListener
            }
            val missingPermission = permissions.firstOrNull { !isGranted(it) }
            if (missingPermission == null) {
                save(true)
            } else {
                switch.isChecked = false
                ActivityRequestOrConfirm.activityRequestOrConfirm(this, missingPermission) {
                    switch.isChecked = true
                }
            }
        }
    }
}
