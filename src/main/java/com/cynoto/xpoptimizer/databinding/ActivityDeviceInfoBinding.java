/*
 * Resolves 48 views of the device-info layout once by id and keeps them, with the root
 * LinearLayout, in public final fields, so screen code reaches them without searching again.
 * inflate creates the layout detached, optionally adds it to a parent, and always finishes in
 * bind. bind looks the ids up in alphabetical order of the field names and stops at the first one
 * that is absent. Only when all 48 are present does it pass them, with the root, to the private
 * constructor, so a binding is either complete or never built. No field is reassigned after
 * construction.
 */
package com.cynoto.xpoptimizer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cynoto.xpoptimizer.R;

/**
 * Holds direct references to the views of R.layout.activity_device_info. Every field is non-null
 * once bind returns, because bind refuses to construct an instance while any view is missing.
 */
public final class ActivityDeviceInfoBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout there; getRoot returns it, and it is the only
   * field that bind does not search for.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Comes from R.id.acsb_battery_level_low_set, the first id bind checks, so whenever this view is
   * missing it is the one named, however many others are missing too.
   */
  @NonNull
  public final AppCompatSeekBar acsbBatteryLevelLowSet;

  /**
   * Comes from R.id.b_apps_manager; the four Button fields are looked up in the order they are
   * declared here.
   */
  @NonNull
  public final Button bAppsManager;

  @NonNull
  public final Button bBatteryTemperatureCooling;

  @NonNull
  public final Button bMainOptimization;

  @NonNull
  public final Button bStopApps;

  /**
   * Comes from R.id.fl_container_native_banner and is typed FrameLayout; if the layout puts
   * another view type under that id, bind throws ClassCastException instead of the missing-view
   * error.
   */
  @NonNull
  public final FrameLayout flContainerNativeBanner;

  /**
   * Comes from R.id.iv_back; nine ImageView fields follow, from iv_back through
   * iv_temperature_sensor, all looked up in alphabetical order.
   */
  @NonNull
  public final ImageView ivBack;

  /**
   * Comes from R.id.iv_battery_level and is a separate view from the TextView tvBatteryLevel,
   * which is bound from tv_battery_level.
   */
  @NonNull
  public final ImageView ivBatteryLevel;

  /**
   * Comes from R.id.iv_gravity_sensor; the sensor ImageViews from here to ivTemperatureSensor are
   * ordered alphabetically, with ivMultiTouch sorted in among them.
   */
  @NonNull
  public final ImageView ivGravitySensor;

  @NonNull
  public final ImageView ivGyroscope;

  @NonNull
  public final ImageView ivLightSensor;

  @NonNull
  public final ImageView ivMultiTouch;

  @NonNull
  public final ImageView ivPressureSensor;

  @NonNull
  public final ImageView ivProximitySensor;

  @NonNull
  public final ImageView ivTemperatureSensor;

  /**
   * Comes from R.id.ll_battery_temperature; together with the two memory LinearLayouts below,
   * these are the only LinearLayouts bound apart from the root.
   */
  @NonNull
  public final LinearLayout llBatteryTemperature;

  @NonNull
  public final LinearLayout llExternalMemory;

  @NonNull
  public final LinearLayout llInternalMemory;

  /**
   * Comes from R.id.pb_external_memory; it is one of three ProgressBar fields, alongside
   * pb_internal_memory and pb_ram.
   */
  @NonNull
  public final ProgressBar pbExternalMemory;

  @NonNull
  public final ProgressBar pbInternalMemory;

  @NonNull
  public final ProgressBar pbRam;

  /**
   * Comes from R.id.tv_android, the first of 27 TextView fields, which make up more than half of
   * the bound views.
   */
  @NonNull
  public final TextView tvAndroid;

  @NonNull
  public final TextView tvAppsInstalled;

  @NonNull
  public final TextView tvAppsSystem;

  @NonNull
  public final TextView tvAppsTotal;

  /**
   * Comes from R.id.tv_battery_capacity_current; eleven tv_battery_* TextViews follow in
   * alphabetical order, so current comes before total.
   */
  @NonNull
  public final TextView tvBatteryCapacityCurrent;

  @NonNull
  public final TextView tvBatteryCapacityTotal;

  @NonNull
  public final TextView tvBatteryChargerType;

  @NonNull
  public final TextView tvBatteryHealth;

  @NonNull
  public final TextView tvBatteryLevel;

  @NonNull
  public final TextView tvBatteryLevelLowSet;

  @NonNull
  public final TextView tvBatteryStatus;

  @NonNull
  public final TextView tvBatteryTechnology;

  @NonNull
  public final TextView tvBatteryTemperatureCurrent;

  /**
   * Comes from R.id.tv_battery_temperature_non_selected; the lookup searches the whole tree, so it
   * is found wherever it sits under the root, not necessarily inside llBatteryTemperature.
   */
  @NonNull
  public final TextView tvBatteryTemperatureNonSelected;

  @NonNull
  public final TextView tvBatteryVoltage;

  /**
   * Comes from R.id.tv_cpu, which is checked after all the tv_battery_* ids and before
   * tv_display_resolution.
   */
  @NonNull
  public final TextView tvCpu;

  @NonNull
  public final TextView tvDisplayResolution;

  /**
   * Comes from R.id.tv_external_memory_free; each memory block binds its free, total and used
   * TextViews in that order, external before internal.
   */
  @NonNull
  public final TextView tvExternalMemoryFree;

  @NonNull
  public final TextView tvExternalMemoryTotal;

  @NonNull
  public final TextView tvExternalMemoryUsed;

  @NonNull
  public final TextView tvInternalMemoryFree;

  @NonNull
  public final TextView tvInternalMemoryTotal;

  @NonNull
  public final TextView tvInternalMemoryUsed;

  /**
   * Comes from R.id.tv_model, which is checked between the internal-memory TextViews and the RAM
   * TextViews.
   */
  @NonNull
  public final TextView tvModel;

  @NonNull
  public final TextView tvRamFree;

  @NonNull
  public final TextView tvRamTotal;

  /**
   * Comes from R.id.tv_ram_used, the last id bind checks; reaching it means every earlier lookup
   * succeeded.
   */
  @NonNull
  public final TextView tvRamUsed;

  /**
   * Private, so bind is the only way to build an instance. It takes the views positionally in
   * field order, and because many parameters share a type, two TextView arguments passed in
   * swapped order would still compile but bind the wrong fields.
   */
  private ActivityDeviceInfoBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatSeekBar acsbBatteryLevelLowSet, @NonNull Button bAppsManager,
      @NonNull Button bBatteryTemperatureCooling, @NonNull Button bMainOptimization,
      @NonNull Button bStopApps, @NonNull FrameLayout flContainerNativeBanner,
      @NonNull ImageView ivBack, @NonNull ImageView ivBatteryLevel,
      @NonNull ImageView ivGravitySensor, @NonNull ImageView ivGyroscope,
      @NonNull ImageView ivLightSensor, @NonNull ImageView ivMultiTouch,
      @NonNull ImageView ivPressureSensor, @NonNull ImageView ivProximitySensor,
      @NonNull ImageView ivTemperatureSensor, @NonNull LinearLayout llBatteryTemperature,
      @NonNull LinearLayout llExternalMemory, @NonNull LinearLayout llInternalMemory,
      @NonNull ProgressBar pbExternalMemory, @NonNull ProgressBar pbInternalMemory,
      @NonNull ProgressBar pbRam, @NonNull TextView tvAndroid, @NonNull TextView tvAppsInstalled,
      @NonNull TextView tvAppsSystem, @NonNull TextView tvAppsTotal,
      @NonNull TextView tvBatteryCapacityCurrent, @NonNull TextView tvBatteryCapacityTotal,
      @NonNull TextView tvBatteryChargerType, @NonNull TextView tvBatteryHealth,
      @NonNull TextView tvBatteryLevel, @NonNull TextView tvBatteryLevelLowSet,
      @NonNull TextView tvBatteryStatus, @NonNull TextView tvBatteryTechnology,
      @NonNull TextView tvBatteryTemperatureCurrent,
      @NonNull TextView tvBatteryTemperatureNonSelected, @NonNull TextView tvBatteryVoltage,
      @NonNull TextView tvCpu, @NonNull TextView tvDisplayResolution,
      @NonNull TextView tvExternalMemoryFree, @NonNull TextView tvExternalMemoryTotal,
      @NonNull TextView tvExternalMemoryUsed, @NonNull TextView tvInternalMemoryFree,
      @NonNull TextView tvInternalMemoryTotal, @NonNull TextView tvInternalMemoryUsed,
      @NonNull TextView tvModel, @NonNull TextView tvRamFree, @NonNull TextView tvRamTotal,
      @NonNull TextView tvRamUsed) {
    // Assignments only; no view is checked here, because bind has already ensured each one is
    // non-null.
    this.rootView = rootView;
    this.acsbBatteryLevelLowSet = acsbBatteryLevelLowSet;
    this.bAppsManager = bAppsManager;
    this.bBatteryTemperatureCooling = bBatteryTemperatureCooling;
    this.bMainOptimization = bMainOptimization;
    this.bStopApps = bStopApps;
    this.flContainerNativeBanner = flContainerNativeBanner;
    this.ivBack = ivBack;
    this.ivBatteryLevel = ivBatteryLevel;
    this.ivGravitySensor = ivGravitySensor;
    this.ivGyroscope = ivGyroscope;
    this.ivLightSensor = ivLightSensor;
    this.ivMultiTouch = ivMultiTouch;
    this.ivPressureSensor = ivPressureSensor;
    this.ivProximitySensor = ivProximitySensor;
    this.ivTemperatureSensor = ivTemperatureSensor;
    this.llBatteryTemperature = llBatteryTemperature;
    this.llExternalMemory = llExternalMemory;
    this.llInternalMemory = llInternalMemory;
    this.pbExternalMemory = pbExternalMemory;
    this.pbInternalMemory = pbInternalMemory;
    this.pbRam = pbRam;
    this.tvAndroid = tvAndroid;
    this.tvAppsInstalled = tvAppsInstalled;
    this.tvAppsSystem = tvAppsSystem;
    this.tvAppsTotal = tvAppsTotal;
    this.tvBatteryCapacityCurrent = tvBatteryCapacityCurrent;
    this.tvBatteryCapacityTotal = tvBatteryCapacityTotal;
    this.tvBatteryChargerType = tvBatteryChargerType;
    this.tvBatteryHealth = tvBatteryHealth;
    this.tvBatteryLevel = tvBatteryLevel;
    this.tvBatteryLevelLowSet = tvBatteryLevelLowSet;
    this.tvBatteryStatus = tvBatteryStatus;
    this.tvBatteryTechnology = tvBatteryTechnology;
    this.tvBatteryTemperatureCurrent = tvBatteryTemperatureCurrent;
    this.tvBatteryTemperatureNonSelected = tvBatteryTemperatureNonSelected;
    this.tvBatteryVoltage = tvBatteryVoltage;
    this.tvCpu = tvCpu;
    this.tvDisplayResolution = tvDisplayResolution;
    this.tvExternalMemoryFree = tvExternalMemoryFree;
    this.tvExternalMemoryTotal = tvExternalMemoryTotal;
    this.tvExternalMemoryUsed = tvExternalMemoryUsed;
    this.tvInternalMemoryFree = tvInternalMemoryFree;
    this.tvInternalMemoryTotal = tvInternalMemoryTotal;
    this.tvInternalMemoryUsed = tvInternalMemoryUsed;
    this.tvModel = tvModel;
    this.tvRamFree = tvRamFree;
    this.tvRamTotal = tvRamTotal;
    this.tvRamUsed = tvRamUsed;
  }

  /**
   * Returns the same object bind was given, so it is the view to attach or display; it is never
   * null.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's XML layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  /**
   * On return the layout is freshly inflated and bound, and when attachToParent is true its root
   * is already a child of parent.
   */
  @NonNull
  public static ActivityDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the inflater returns the layout's own root
    // rather than parent, while parent still supplies the layout params.
    View root = inflater.inflate(R.layout.activity_device_info, parent, false);
    if (attachToParent) {
      // parent must be non-null here; a null parent with attachToParent true throws
      // NullPointerException.
      parent.addView(root);
    }
    // The root is added before bind runs, so if bind then throws, the view remains attached to
    // parent.
    return bind(root);
  }

  /**
   * Works on a view tree already inflated elsewhere; it neither inflates nor attaches anything,
   * and builds a new binding on every successful call.
   */
  @NonNull
  public static ActivityDeviceInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // A labeled block: success returns from inside it, and any failed lookup breaks out to the
    // lines after it.
    missingId: {
      // findChildViewById searches the root's children and their subtrees but not the root itself,
      // so a root that is not a ViewGroup fails at this first lookup.
      id = R.id.acsb_battery_level_low_set;
      // The generic result is cast to the declared type on assignment, so a view of another type
      // under this id throws ClassCastException rather than the missing-view error.
      AppCompatSeekBar acsbBatteryLevelLowSet = ViewBindings.findChildViewById(rootView, id);
      if (acsbBatteryLevelLowSet == null) {
        break missingId;
      }

      // The Button lookups start here, and this line runs only if the seek bar above was found.
      id = R.id.b_apps_manager;
      Button bAppsManager = ViewBindings.findChildViewById(rootView, id);
      if (bAppsManager == null) {
        break missingId;
      }

      id = R.id.b_battery_temperature_cooling;
      Button bBatteryTemperatureCooling = ViewBindings.findChildViewById(rootView, id);
      if (bBatteryTemperatureCooling == null) {
        break missingId;
      }

      id = R.id.b_main_optimization;
      Button bMainOptimization = ViewBindings.findChildViewById(rootView, id);
      if (bMainOptimization == null) {
        break missingId;
      }

      id = R.id.b_stop_apps;
      Button bStopApps = ViewBindings.findChildViewById(rootView, id);
      if (bStopApps == null) {
        break missingId;
      }

      // fl_container_native_banner only has to exist; an empty FrameLayout passes the lookup.
      id = R.id.fl_container_native_banner;
      FrameLayout flContainerNativeBanner = ViewBindings.findChildViewById(rootView, id);
      if (flContainerNativeBanner == null) {
        break missingId;
      }

      // If two children of the root both contain a view with iv_back, the one under the earlier
      // child is returned.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_battery_level;
      ImageView ivBatteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryLevel == null) {
        break missingId;
      }

      id = R.id.iv_gravity_sensor;
      ImageView ivGravitySensor = ViewBindings.findChildViewById(rootView, id);
      if (ivGravitySensor == null) {
        break missingId;
      }

      id = R.id.iv_gyroscope;
      ImageView ivGyroscope = ViewBindings.findChildViewById(rootView, id);
      if (ivGyroscope == null) {
        break missingId;
      }

      id = R.id.iv_light_sensor;
      ImageView ivLightSensor = ViewBindings.findChildViewById(rootView, id);
      if (ivLightSensor == null) {
        break missingId;
      }

      id = R.id.iv_multi_touch;
      ImageView ivMultiTouch = ViewBindings.findChildViewById(rootView, id);
      if (ivMultiTouch == null) {
        break missingId;
      }

      id = R.id.iv_pressure_sensor;
      ImageView ivPressureSensor = ViewBindings.findChildViewById(rootView, id);
      if (ivPressureSensor == null) {
        break missingId;
      }

      id = R.id.iv_proximity_sensor;
      ImageView ivProximitySensor = ViewBindings.findChildViewById(rootView, id);
      if (ivProximitySensor == null) {
        break missingId;
      }

      id = R.id.iv_temperature_sensor;
      ImageView ivTemperatureSensor = ViewBindings.findChildViewById(rootView, id);
      if (ivTemperatureSensor == null) {
        break missingId;
      }

      id = R.id.ll_battery_temperature;
      LinearLayout llBatteryTemperature = ViewBindings.findChildViewById(rootView, id);
      if (llBatteryTemperature == null) {
        break missingId;
      }

      id = R.id.ll_external_memory;
      LinearLayout llExternalMemory = ViewBindings.findChildViewById(rootView, id);
      if (llExternalMemory == null) {
        break missingId;
      }

      id = R.id.ll_internal_memory;
      LinearLayout llInternalMemory = ViewBindings.findChildViewById(rootView, id);
      if (llInternalMemory == null) {
        break missingId;
      }

      // The ProgressBar lookups; a subclass of ProgressBar under these ids still passes the cast.
      id = R.id.pb_external_memory;
      ProgressBar pbExternalMemory = ViewBindings.findChildViewById(rootView, id);
      if (pbExternalMemory == null) {
        break missingId;
      }

      id = R.id.pb_internal_memory;
      ProgressBar pbInternalMemory = ViewBindings.findChildViewById(rootView, id);
      if (pbInternalMemory == null) {
        break missingId;
      }

      id = R.id.pb_ram;
      ProgressBar pbRam = ViewBindings.findChildViewById(rootView, id);
      if (pbRam == null) {
        break missingId;
      }

      // The TextView lookups run alphabetically from here through tv_ram_used; a layout lacking
      // both tv_cpu and tv_model fails naming tv_cpu, because tv_cpu is checked first.
      id = R.id.tv_android;
      TextView tvAndroid = ViewBindings.findChildViewById(rootView, id);
      if (tvAndroid == null) {
        break missingId;
      }

      id = R.id.tv_apps_installed;
      TextView tvAppsInstalled = ViewBindings.findChildViewById(rootView, id);
      if (tvAppsInstalled == null) {
        break missingId;
      }

      id = R.id.tv_apps_system;
      TextView tvAppsSystem = ViewBindings.findChildViewById(rootView, id);
      if (tvAppsSystem == null) {
        break missingId;
      }

      id = R.id.tv_apps_total;
      TextView tvAppsTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvAppsTotal == null) {
        break missingId;
      }

      // Eleven tv_battery_* lookups run from here through tv_battery_voltage.
      id = R.id.tv_battery_capacity_current;
      TextView tvBatteryCapacityCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryCapacityCurrent == null) {
        break missingId;
      }

      id = R.id.tv_battery_capacity_total;
      TextView tvBatteryCapacityTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryCapacityTotal == null) {
        break missingId;
      }

      id = R.id.tv_battery_charger_type;
      TextView tvBatteryChargerType = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryChargerType == null) {
        break missingId;
      }

      id = R.id.tv_battery_health;
      TextView tvBatteryHealth = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryHealth == null) {
        break missingId;
      }

      id = R.id.tv_battery_level;
      TextView tvBatteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryLevel == null) {
        break missingId;
      }

      id = R.id.tv_battery_level_low_set;
      TextView tvBatteryLevelLowSet = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryLevelLowSet == null) {
        break missingId;
      }

      id = R.id.tv_battery_status;
      TextView tvBatteryStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryStatus == null) {
        break missingId;
      }

      id = R.id.tv_battery_technology;
      TextView tvBatteryTechnology = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryTechnology == null) {
        break missingId;
      }

      id = R.id.tv_battery_temperature_current;
      TextView tvBatteryTemperatureCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryTemperatureCurrent == null) {
        break missingId;
      }

      id = R.id.tv_battery_temperature_non_selected;
      TextView tvBatteryTemperatureNonSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryTemperatureNonSelected == null) {
        break missingId;
      }

      id = R.id.tv_battery_voltage;
      TextView tvBatteryVoltage = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryVoltage == null) {
        break missingId;
      }

      id = R.id.tv_cpu;
      TextView tvCpu = ViewBindings.findChildViewById(rootView, id);
      if (tvCpu == null) {
        break missingId;
      }

      id = R.id.tv_display_resolution;
      TextView tvDisplayResolution = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayResolution == null) {
        break missingId;
      }

      id = R.id.tv_external_memory_free;
      TextView tvExternalMemoryFree = ViewBindings.findChildViewById(rootView, id);
      if (tvExternalMemoryFree == null) {
        break missingId;
      }

      id = R.id.tv_external_memory_total;
      TextView tvExternalMemoryTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvExternalMemoryTotal == null) {
        break missingId;
      }

      id = R.id.tv_external_memory_used;
      TextView tvExternalMemoryUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvExternalMemoryUsed == null) {
        break missingId;
      }

      id = R.id.tv_internal_memory_free;
      TextView tvInternalMemoryFree = ViewBindings.findChildViewById(rootView, id);
      if (tvInternalMemoryFree == null) {
        break missingId;
      }

      id = R.id.tv_internal_memory_total;
      TextView tvInternalMemoryTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvInternalMemoryTotal == null) {
        break missingId;
      }

      id = R.id.tv_internal_memory_used;
      TextView tvInternalMemoryUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvInternalMemoryUsed == null) {
        break missingId;
      }

      id = R.id.tv_model;
      TextView tvModel = ViewBindings.findChildViewById(rootView, id);
      if (tvModel == null) {
        break missingId;
      }

      id = R.id.tv_ram_free;
      TextView tvRamFree = ViewBindings.findChildViewById(rootView, id);
      if (tvRamFree == null) {
        break missingId;
      }

      id = R.id.tv_ram_total;
      TextView tvRamTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvRamTotal == null) {
        break missingId;
      }

      // The last lookup; passing it means all 48 views were found.
      id = R.id.tv_ram_used;
      TextView tvRamUsed = ViewBindings.findChildViewById(rootView, id);
      if (tvRamUsed == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other ViewGroup holding all 48 ids
      // would throw ClassCastException here.
      return new ActivityDeviceInfoBinding((LinearLayout) rootView, acsbBatteryLevelLowSet,
          bAppsManager, bBatteryTemperatureCooling, bMainOptimization, bStopApps,
          flContainerNativeBanner, ivBack, ivBatteryLevel, ivGravitySensor, ivGyroscope,
          ivLightSensor, ivMultiTouch, ivPressureSensor, ivProximitySensor, ivTemperatureSensor,
          llBatteryTemperature, llExternalMemory, llInternalMemory, pbExternalMemory,
          pbInternalMemory, pbRam, tvAndroid, tvAppsInstalled, tvAppsSystem, tvAppsTotal,
          tvBatteryCapacityCurrent, tvBatteryCapacityTotal, tvBatteryChargerType, tvBatteryHealth,
          tvBatteryLevel, tvBatteryLevelLowSet, tvBatteryStatus, tvBatteryTechnology,
          tvBatteryTemperatureCurrent, tvBatteryTemperatureNonSelected, tvBatteryVoltage, tvCpu,
          tvDisplayResolution, tvExternalMemoryFree, tvExternalMemoryTotal, tvExternalMemoryUsed,
          tvInternalMemoryFree, tvInternalMemoryTotal, tvInternalMemoryUsed, tvModel, tvRamFree,
          tvRamTotal, tvRamUsed);
    }
    // Reached only by break; getResourceName gives a name of the form package:id/tv_cpu, which
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as NullPointerException naming the first missing id; none of the ids after it have
    // been checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
