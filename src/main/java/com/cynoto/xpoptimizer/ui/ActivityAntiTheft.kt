package com.cynoto.xpoptimizer.ui

import android.Manifest
import android.app.admin.DevicePolicyManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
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
 * then stores it with saveReportToDB. The reports are listed by ActivityAntiTheftReports. The move
 * alarm is watched by ServiceForeground through updateAlarm.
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

        private var listenerMovement: SensorEventListener? = null
        private var siren: MediaPlayer? = null

        /**
         * Called by ServiceForeground's loop every second. The alarm is armed while its option is
         * on and the screen has gone off since the last unlock (the Receiver sets isActivatedAlarm
         * on screen-off and clears it on unlock). While armed, the accelerometer is watched: a
         * reading that differs from the first one by more than 2 m/s² plays the siren, which goes
         * on until the device is unlocked.
         */
        @Synchronized
        fun updateAlarm(context: Context) {
            val isArmed = Prefs.isActivateAlarmIfSomeoneMovesDevice(context) && Prefs.isActivatedAlarm(context)
            if (!isArmed) {
                stopAlarm(context)
                return
            }
            if (listenerMovement != null) return
            val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager? ?: return
            val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return
            val listener = object : SensorEventListener {
                var valuesAtRest: FloatArray? = null

                override fun onSensorChanged(event: SensorEvent) {
                    val atRest = valuesAtRest ?: event.values.copyOf().also { valuesAtRest = it }
                    val dx = event.values[0] - atRest[0]
                    val dy = event.values[1] - atRest[1]
                    val dz = event.values[2] - atRest[2]
                    if (dx * dx + dy * dy + dz * dz > 4f) playSiren(context)
                }

                override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
            }
            sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL)
            listenerMovement = listener
        }

        @Synchronized
        private fun playSiren(context: Context) {
            if (siren != null || listenerMovement == null) return
            val audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            siren = MediaPlayer.create(context, R.raw.siren, audioAttributes, audioManager.generateAudioSessionId())
                ?.apply {
                    isLooping = true
                    start()
                }
        }

        /** Stops watching the movements and the siren (on unlock, and when the service ends). */
        @Synchronized
        fun stopAlarm(context: Context) {
            listenerMovement?.let {
                (context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?)?.unregisterListener(it)
            }
            listenerMovement = null
            siren?.release()
            siren = null
        }

        @Suppress("DEPRECATION")
        private fun getFrontCameraId(): Int? = try {
            (0 until Camera.getNumberOfCameras()).firstOrNull {
                Camera.CameraInfo().apply { Camera.getCameraInfo(it, this) }.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
            }
        } catch (e: Exception) {
            null
        }

        fun hasFrontCamera(): Boolean = getFrontCameraId() != null

        /**
         * Opens the front camera on its own thread, lets the exposure settle on a preview for a
         * second and writes the JPEG it takes to filePhoto. Without a front camera or the camera
         * permission nothing happens, and a camera error closes everything without a photo.
         */
        @Suppress("DEPRECATION")
        private fun takePhotoByFrontCamera(context: Context, filePhoto: File) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
            ) return
            val cameraId = getFrontCameraId() ?: return
            val thread = HandlerThread("AntiTheftPhoto").apply { start() }
            val handler = Handler(thread.looper)
            handler.post {
                var camera: Camera? = null
                fun release() {
                    camera?.release()
                    thread.quitSafely()
                }
                try {
                    val info = Camera.CameraInfo().apply { Camera.getCameraInfo(cameraId, this) }
                    val opened = Camera.open(cameraId)
                    camera = opened
                    opened.parameters = opened.parameters.apply { setRotation(info.orientation) }
                    opened.setPreviewTexture(SurfaceTexture(0))
                    opened.startPreview()
                    handler.postDelayed({
                        try {
                            opened.takePicture(null, null) { data, _ ->
                                try {
                                    filePhoto.parentFile?.mkdirs()
                                    filePhoto.writeBytes(data)
                                } catch (e: Exception) {
                                } finally {
                                    release()
                                }
                            }
                        } catch (e: Exception) {
                            release()
                        }
                    }, 1000)
                } catch (e: Exception) {
                    release()
                }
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

        bindSwitch(
            binding.scActivateAlarmIfSomeoneMovesDevice,
            Prefs.isActivateAlarmIfSomeoneMovesDevice(this),
            listOf()
        ) { Prefs.isActivateAlarmIfSomeoneMovesDevice(this, it) }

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
            if (permissions.contains(Actions.ACTION_REQUEST_PERMISSION_CAMERA) && !hasFrontCamera()) {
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
