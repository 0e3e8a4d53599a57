/*
 * Binds a list of car models into item views, showing each car as in use, unlocked or locked, and
 * turns taps into dialogs that switch the car in use. Binding and click handling share the
 * selection fields: binding records the car marked in use, a tap records the tapped car, and
 * resetUserCar moves the in-use marker, rebuilds the forward and retreat frame animations from
 * local image files, saves the user and notifies the listener. When a tapped car's images are
 * missing locally, a download queue fetches them, and its listener posts a finished event once
 * every queued task has reported back. downloadCarImgsFinished then applies the switch only if no
 * task failed, and a busy flag blocks further switches while a download runs.
 */
package com.soltelor.milemex.adapter.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.soltelor.milemex.adapter.BaseWrapAdapter;
import com.soltelor.milemex.adapter.viewholder.UserCarVH;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.dao.DbDao;
import com.soltelor.milemex.dialog.CarMediaCommDialogUtil;
import com.soltelor.milemex.dialog.MileMexCarListDialogUtil;
import com.soltelor.milemex.dialog.MileMexCarListDilaog;
import com.soltelor.milemex.dialog.MileMexCarSelectDialogUtil;
import com.soltelor.milemex.dialog.MileMexLoadingDialogUtil;
import com.soltelor.milemex.event.DownloadCarImgFinishedEvent;
import com.soltelor.milemex.listener.UpdateUserCarToServerListener;
import com.soltelor.milemex.model.user.CarModel;
import com.soltelor.milemex.ui.MileMexHomeNewActivity;
import com.soltelor.milemex.ui.LoginActivity;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.util.CarImgsUtil;
import com.soltelor.milemex.common.MileMexDownloadManagerListener;
import com.soltelor.milemex.util.MileMexToast;
import com.milemex.common.DrawableUtil;
import com.milemex.common.FileUtil;
import com.milemex.common.ScreenUtils;
import com.milemex.downloadmanager.core.DownloadManagerPro;
import com.milemex.downloadmanager.database.elements.Task;
import com.milemex.downloadmanager.report.exceptions.QueueDownloadInProgressException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户车辆列表
 */

public class UserCarListAdapter extends BaseWrapAdapter<UserCarVH> implements View.OnClickListener,
        MileMexCarListDilaog.SwitchHomePageListener {
    /**
     * The caller's list is stored as given, so the adapter and its owner see the same list and the
     * same CarModel objects, and changes to the in-use flag show up on both sides.
     */
    private List<CarModel> carModels;

    private Context context;
    private MileMexApplication mileMexApplication;
    private UpdateUserCarToServerListener updateUserCarToServerListener;

    /**
     * Horizontal shift in pixels for every card (15dp); it is also subtracted when placing the
     * lock icon, so the icon lines up with the shifted card.
     */
    private int leftMargin;
    private int lockImgLeftMargin;
    /**
     * Frame duration for every frame of the forward and retreat animations, read from an integer
     * resource.
     */
    private int carDuration;
    /**
     * One folder under the app's internal files directory used in three places: as the download
     * target, for the missing-image check and for loading animation frames, so all three must
     * agree on it.
     */
    private String carImgFilePath;

    /**
     * 车的数字颜色， 解锁是primary_text，未解锁时lock_color
     */
    private int unLockColor;
    private int lockColor;

    /**
     * The car whose in-use flag is "1"; set while binding and by resetUserCar, and compared by
     * reference with the tapped car to decide whether a tap means a switch.
     */
    private CarModel currentSelectCar = null;
    /**
     * The car last tapped in the list; resetUserCar switches to this one.
     */
    private CarModel selectCar = null;
    /**
     * The car that was in use before the last switch; while binding, its item runs the unselect
     * animation.
     */
    private CarModel preSelectCar = null;
    /**
     * Captured when a download starts, so the car applied after the download finishes is not
     * changed by later taps that overwrite selectCar.
     */
    private CarModel downloadCar = null;

    /**
     * Frame animations built for the car in use and handed to the user object; the old ones are
     * recycled before new ones are made.
     */
    private AnimationDrawable forwardCar;
    private AnimationDrawable retreatCar;

    /**
     * Image paths the tapped car still needs locally; an empty set means the switch can be offered
     * at once.
     */
    private Set<String> needDownloadImgs = new HashSet<>();


    private int selectPosition;

    /**
     * Created anew for each download request and set up with this adapter's listener.
     */
    private DownloadManagerPro downloadManagerPro;

    /***
     * key:taskid
     * value:imgPath
     */
    private SparseArray<String> imgUrls;

    /**
     * Counts failed tasks in the current download; reset to 0 when a download starts and read by
     * downloadCarImgsFinished.
     */
    private int downloadFailedCount = 0;

    /**
     * 下载小车资源状态  true表示正在下载  fale表示下载完毕
     */
    private boolean isDownloadingExits = false;

    /**
     * Pixel sizes and colors are resolved once here so binding does no resource lookups; the
     * application context must be the app's own application class or the cast fails.
     */
    public UserCarListAdapter(Context context, UpdateUserCarToServerListener updateUserCarToServerListener,
                              List<CarModel> carModels) {
        this.context = context;
        this.updateUserCarToServerListener = updateUserCarToServerListener;
        this.carModels = carModels;
        leftMargin = ScreenUtils.dip2px(context, 15);
        mileMexApplication = (MileMexApplication) context.getApplicationContext();
        // Centers a 54dp lock icon on the screen, then subtracts the card shift. Example: width
        // 1080px at density 3 gives (1080 - 162) / 2 - 45 = 414px.
        lockImgLeftMargin = (mileMexApplication.getScreenWidth() - ScreenUtils.dip2px(context, 54)) / 2 - leftMargin;
        carDuration = context.getResources().getInteger(R.integer.car_rate);
        carImgFilePath = FileUtil.connectFilePath(context.getFilesDir().getAbsolutePath(), "Milemex/CarImg/");

        unLockColor = context.getResources().getColor(R.color.primary_text);
        lockColor = context.getResources().getColor(R.color.lock_color);
    }

    @Override
    public UserCarVH onCreateViewHolder(ViewGroup parent, int viewType) {
        @SuppressLint("InflateParams") View itemView = View.inflate(context, R.layout.fragment_userinfo_carlist_item_layout, null);
        return new UserCarVH(itemView);
    }

    @Override
    public void onBindViewHolder(UserCarVH holder, int position) {
        // The position is written into the model so it keeps its place in the list.
        final CarModel carModel = carModels.get(position);
        carModel.setListPosition(position);
        holder.cardView.setTranslationX(leftMargin);

        // A car with a last-level model is never shown locked: at pace 1 it shows its own name and
        // image, otherwise those of its last-level model, and the lock layout is hidden either
        // way.
        if (carModel.getLastLevelCarModel() != null) {
            //汽车状态已解锁
            if (carModel.getPaceExt() == 1) {
                //设置解锁后的车标题
                holder.carNameView.setText(carModel.getCarName());
                Uri imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", carModel.getCarImage()));
                holder.carView.setImageURI(imgUri);
                holder.carNameView.setTextColor(unLockColor);
                // An in-use flag of "1" shows the state badge, starts the select animation and
                // records the car as currentSelectCar, so the in-use car gets recorded again every
                // time it is bound.
                if ("1".equals(carModel.getIsUsingExt())) {
                    holder.carStateImgView.setVisibility(View.VISIBLE);
                    holder.animatorLayout.setRunSelectAnimator(true);
                    currentSelectCar = carModel;
                } else {
                    //不是使用中的车
                    holder.carStateImgView.setVisibility(View.GONE);
                    // Only the car that lost the in-use state at the last switch plays the
                    // unselect animation; other cars that are not in use only hide the badge.
                    if (preSelectCar != null) {
                        if (preSelectCar.equals(carModel)) {
                            holder.animatorLayout.setRunUnSelectAnimator(true);
                        }
                    }
                }
            } else {
                holder.carNameView.setText(carModel.getLastLevelCarModel().getCarName());
                Uri imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", carModel.getLastLevelCarModel().getCarImage()));
                holder.carView.setImageURI(imgUri);
                holder.carNameView.setTextColor(unLockColor);
                if ("1".equals(carModel.getIsUsingExt())) {
                    holder.carStateImgView.setVisibility(View.VISIBLE);
                    holder.animatorLayout.setRunSelectAnimator(true);
                    currentSelectCar = carModel;
                } else {
                    //不是使用中的车
                    holder.carStateImgView.setVisibility(View.GONE);
                    if (preSelectCar != null && preSelectCar.equals(carModel)) {
                        holder.animatorLayout.setRunUnSelectAnimator(true);
                    }
                }
            }
            holder.lockLayout.setVisibility(View.GONE);
        } else {
            holder.carNameView.setText(carModel.getCarName());
            //汽车状态已解锁
            if (carModel.getPaceExt() == 1) {
                Uri imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", carModel.getCarImage()));
                holder.carView.setImageURI(imgUri);
                holder.carNameView.setTextColor(unLockColor);
                if ("1".equals(carModel.getIsUsingExt())) {
                    holder.carStateImgView.setVisibility(View.VISIBLE);
                    holder.animatorLayout.setRunSelectAnimator(true);
                    currentSelectCar = carModel;
                } else {
                    //不是使用中的车
                    holder.carStateImgView.setVisibility(View.GONE);
                    if (preSelectCar != null && preSelectCar.equals(carModel)) {
                        holder.animatorLayout.setRunUnSelectAnimator(true);
                    }
                }
                holder.lockLayout.setVisibility(View.GONE);
            } else {
                //未解锁
                Uri imgUri = Uri.parse(FileUtil.connectFilePath("http://app-server.example", carModel.getCarShadowImage()));
                holder.carView.setImageURI(imgUri);
                holder.carStateImgView.setVisibility(View.GONE);
                // Locked cars show the shadow image in the lock color and get no badge, but still
                // play the unselect animation if they were the previous car.
                holder.carNameView.setTextColor(lockColor);
                if (preSelectCar != null && preSelectCar.equals(carModel)) {
                    holder.animatorLayout.setRunUnSelectAnimator(true);
                }
                // The lock icon's margin is set on each bind because recycled holders can keep
                // layout params from an earlier item.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.lockImg.getLayoutParams();
                layoutParams.leftMargin = lockImgLeftMargin;
                holder.lockImg.setLayoutParams(layoutParams);

                holder.lockLayout.setVisibility(View.VISIBLE);
            }
        }

        // The adapter position is stored on the item view so onClick can find the model; one
        // listener instance serves every item and every dialog button.
        holder.carListItemView.setTag(R.id.usercenter_carlist_click, position);
        holder.carListItemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return null == carModels ? 0 : carModels.size();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_car_list_item) {
            // The tag set in onBindViewHolder gives the tapped car; selectCar is kept for the
            // dialog buttons that come later.
            selectPosition = (int) v.getTag(R.id.usercenter_carlist_click);
            selectCar = carModels.get(selectPosition);
            // A logged-out user tapping the car tagged "car1" gets a register prompt whose right
            // button carries tag 0.
            if (!mileMexApplication.isLogin()
                    && selectCar.getCarTag().equals("car1")) {
                //未登录 显示登录对话框
                CarMediaCommDialogUtil.getInstance().showMessage(context, this, selectCar.getCarDesc(), "取消", "立即注册", 0);
            } else {
                if (selectCar.getLastLevelCarModel() != null) {
                    if (selectCar.getPaceExt() == 1) {
                        //如果需要切换小车，其他情况都是跳转到小车列表界面
                        if (selectCar != currentSelectCar && !isDownloadingExits) {
                            //检查下载文件夹是否有小车资源
                            checkCharImgsExit(selectCar);
                            // A switch is offered only when the tapped car is not the one in use
                            // and no download is running; otherwise, or when the tapped car is
                            // locked with no last-level model, the car list dialog opens instead.
                            if (needDownloadImgs.isEmpty()) {
                                MileMexCarSelectDialogUtil.getInstance().show(context, selectCar, this);
                            } else {
                                // Missing images lead to a download prompt whose right button
                                // carries tag 1.
                                CarMediaCommDialogUtil.getInstance().showMessage(context, this, "是否下载小车资源", "取消", "下载", 1);
                            }
                        } else {
                            MileMexCarListDialogUtil.getInstance().onShow(context, selectCar, this);
                        }
                    } else {
                        //如果需要切换小车，其他情况都是跳转到小车列表界面
                        if (selectCar != currentSelectCar && !isDownloadingExits) {
                            //检查下载文件夹是否有小车资源
                            checkCharImgsExit(selectCar);
                            if (needDownloadImgs.isEmpty()) {
                                MileMexCarSelectDialogUtil.getInstance().show(context, selectCar, this);
                            } else {
                                CarMediaCommDialogUtil.getInstance().showMessage(context, this, "是否下载小车资源", "取消", "下载", 1);
                            }
                        } else {
                            MileMexCarListDialogUtil.getInstance().onShow(context, selectCar, this);
                        }
                    }
                } else if (selectCar.getPaceExt() == 1) {

                    //如果需要切换小车，其他情况都是跳转到小车列表界面
                    if (selectCar != currentSelectCar && !isDownloadingExits) {
                        //检查下载文件夹是否有小车资源
                        checkCharImgsExit(selectCar);
                        if (needDownloadImgs.isEmpty()) {
                            MileMexCarSelectDialogUtil.getInstance().show(context, selectCar, this);
                        } else {
                            CarMediaCommDialogUtil.getInstance().showMessage(context, this, "是否下载小车资源", "取消", "下载", 1);
                        }
                    } else {
                        MileMexCarListDialogUtil.getInstance().onShow(context, selectCar, this);
                    }
                } else {
                    MileMexCarListDialogUtil.getInstance().onShow(context, selectCar, this);
                }
            }
        } else if (v.getId() == R.id.close_btn) {

        } else if (v.getId() == R.id.select_car) {
            // Confirming in the select dialog applies the switch to selectCar.
            MileMexCarSelectDialogUtil.getInstance().dismiss();
            resetUserCar();
        } else if (v.getId() == R.id.select_car_cancel) {
            MileMexCarSelectDialogUtil.getInstance().dismiss();
        } else if (v.getId() == R.id.ext_left_btn) {
            //对话框左边按钮
            CarMediaCommDialogUtil.getInstance().dismiss();
        } else if (v.getId() == R.id.ext_right_btn) {
            //对话框右边按钮 0:登录 1:下载小车资源
            int btnTag = (int) v.getTag(R.id.dialog_btn_tag);
            CarMediaCommDialogUtil.getInstance().dismiss();
            // Tag 0 opens the login screen; tag 1 starts downloading the images collected by the
            // last missing-image check.
            if (btnTag == 0) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("intent", 1);
                context.startActivity(intent);
            } else if (btnTag == 1){
                // The busy flag is set before any task is queued so that taps during the download
                // cannot start another switch.
                isDownloadingExits = true;
                downloadCar = selectCar;
                downloadFailedCount = 0;
                //下载图片执行
                MileMexLoadingDialogUtil.getInstance().show(context);
                if (imgUrls == null) {
                    imgUrls = new SparseArray<>();
                }
                // The listener is attached here, so each callback for these tasks updates the
                // shared imgUrls and failure count.
                downloadManagerPro = new DownloadManagerPro(context, mileMexApplication.getOssService());
                downloadManagerPro.init(context.getFilesDir().getAbsolutePath(), 16, downloadManagerListener);
                for (String imgPath : needDownloadImgs) {
                    //添加队列下载
                    String imgUrl = FileUtil.connectFilePath("http://app-server.example", imgPath);
                    // The task name is the file name without path or extension; for example
                    // ".../car/red_1.png" gives "red_1".
                    String imgName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1, imgUrl.lastIndexOf("."));
                    int taskid = downloadManagerPro.addTask(imgName, imgUrl, 1, carImgFilePath, true, true);
                    // The returned task id maps back to the relative image path so the callbacks
                    // can remove the right entry.
                    imgUrls.put(taskid, imgPath);
                }
                try {
                    downloadManagerPro.startQueueDownload(1, 4);
                } catch (QueueDownloadInProgressException e) {
                    // If a queue is already running, the busy flag and loading dialog are reset
                    // and a failure toast is shown, so the user can tap again.
                    Log.e(UserCarListAdapter.class.getSimpleName(), e.toString());
                    isDownloadingExits = false;
                    MileMexLoadingDialogUtil.getInstance().dismiss();
                    MileMexToast.makeRedText(context, "资源下载失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * 切换小车并通知服务器
     */
    private void resetUserCar() {
        //切换的车型与正在使用的车型不是同一辆车
        final CarModel selectCar = this.selectCar;
        // When no bind has recorded a car in use yet, the list is searched for the first car whose
        // in-use flag is "1".
        if (this.currentSelectCar == null && carModels != null) {
            for (CarModel carModel : carModels) {
                if ("1".equals(carModel.getIsUsingExt())) {
                    this.currentSelectCar = carModel;
                    break;
                }
            }
        }
        final CarModel currentSelectCar = this.currentSelectCar;
        try {
            // Reference comparison: tapping the car already in use changes nothing.
            if (selectCar != currentSelectCar) {
                //重置小车资源
                resetUserAnimationCarDrawables(this.selectCar);
                //将之前正在使用的车的使用状态变成未使用
                if (this.currentSelectCar != null) {
                    // The old car is marked "2" and remembered so its next bind plays the unselect
                    // animation.
                    this.currentSelectCar.setIsUsingExt("2");
                    preSelectCar = this.currentSelectCar;
                }
                //将选中成为使用中的车
                this.selectCar.setIsUsingExt("1");
                //保存改变当前正在使用的车
                this.currentSelectCar = this.selectCar;
                //改变列表
                if (wrapAdapter != null) {
                    // When wrapped, the outer adapter is refreshed, as it is the one attached to
                    // the list.
                    this.wrapAdapter.notifyDataSetChanged();
                } else {
                    this.notifyDataSetChanged();
                }
                //更新user_2
                mileMexApplication.getUser_2().setForwardCar(forwardCar);
                mileMexApplication.getUser_2().setRetreatCar(retreatCar);
                // The stored model id comes from the last-level model when there is one, matching
                // the name and image binding shows.
                if (this.currentSelectCar.getLastLevelCarModel() != null) {
                    mileMexApplication.getUser_2().setSelect_car_model_id(this.currentSelectCar.getLastLevelCarModel().getCarModelId());
                } else {
                    mileMexApplication.getUser_2().setSelect_car_model_id(this.currentSelectCar.getCarModelId());
                }
                // The user with the new animations and model id is saved locally before the server
                // is told about the new car.
                DbDao.saveOrUpDateUser(mileMexApplication.getDbUtils(), mileMexApplication.getUser_2());
                //通知服务器更新信息
                if (updateUserCarToServerListener != null) {
                    updateUserCarToServerListener.updateUserCarToServer(String.valueOf(this.currentSelectCar.getMemberCarIdExt()));
                }
            }
        } catch (Exception e) {
            // Any failure is only logged; the dialogs have already been dismissed, so the user
            // sees no change.
            Log.e(UserCarListAdapter.class.getSimpleName(), e.toString());
        }
    }

    @Override
    public void notifyWrapItemChanged(int wrapPosition) {
        // The wrapping adapter is told first, then this adapter refreshes all of its own items.
        if (this.getWrapAdapter() != null) {
            this.getWrapAdapter().notifyWrapItemChanged(wrapPosition);
        }
        notifyDataSetChanged();
    }

    private MileMexDownloadManagerListener downloadManagerListener = new MileMexDownloadManagerListener() {
        @Override
        public void OnDownloadCompleted(Task task) {
            // Each task reports once; when the last entry is removed, the finished event carries
            // downloadCar and the busy flag is cleared.
            imgUrls.remove(task.id);
            if (imgUrls.size() == 0) {
                // The event carries the car that was selected when the download started.
                EventBus.getDefault().post(new DownloadCarImgFinishedEvent(downloadCar));
                isDownloadingExits = false;
            }
        }

        @Override
        public void connectionLost(Task task) {
            // A lost connection counts as a failure but still removes the task, so the finished
            // event fires even when some tasks failed.
            downloadFailedCount++;
            imgUrls.remove(task.id);
            if (imgUrls.size() == 0) {
                EventBus.getDefault().post(new DownloadCarImgFinishedEvent(downloadCar));
                isDownloadingExits = false;
            }
        }

        @Override
        public void onDownloadException(Task task, Exception e) {
            // Same as a lost connection: the failure is counted and the task removed.
            downloadFailedCount++;
            imgUrls.remove(task.id);
            if (imgUrls.size() == 0) {
                EventBus.getDefault().post(new DownloadCarImgFinishedEvent(downloadCar));
                isDownloadingExits = false;
            }
        }
    };

    public void downloadCarImgsFinished() {
        // The switch to downloadCar happens only when every task succeeded; a single failure shows
        // a toast and keeps the current car.
        if (downloadFailedCount == 0) {
            //所有下载都成功
            //开始服务器中修改
            selectCar = downloadCar;
            resetUserCar();
        } else {
            //提示下载有错误请重试
            MileMexToast.makeText(context, "资源下载失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查本地是否存在当前车型的资源
     *
     * @param carModel
     */
    private void checkCharImgsExit(CarModel carModel) {
        // The old set is emptied, then replaced by the set CarImgsUtil returns for this car and
        // folder.
        needDownloadImgs.clear();
        needDownloadImgs = CarImgsUtil.checkCharImgsExit(carModel, carImgFilePath);
    }

    private void resetUserAnimationCarDrawables(CarModel carModel) throws Exception {
        //重置小车帧图片
        CarModel drawableCarModel = carModel;
        // Frames come from the same model whose image binding shows: the car itself at pace 1 or
        // with no last-level model, otherwise its last-level model.
        if (carModel.getLastLevelCarModel() != null) {
            if (carModel.getPaceExt() == 1) {
                drawableCarModel = carModel;
            } else {
                drawableCarModel = carModel.getLastLevelCarModel();
            }
        }
        try {
            // The previous animation is recycled before it is replaced, so its bitmaps are
            // released and not kept by the new user fields.
            if (forwardCar == null) {
                forwardCar = new AnimationDrawable();
            } else {
                DrawableUtil.recycleAnimationDrawable(forwardCar);
                forwardCar = new AnimationDrawable();
            }
            Drawable forwardDrawable1 = DrawableUtil.getDrawableFromSDPath(carImgFilePath, drawableCarModel.getCarForwardImageName1());
            Drawable forwardDrawable2 = DrawableUtil.getDrawableFromSDPath(carImgFilePath, drawableCarModel.getCarForwardImageName2());
            Drawable forwardDrawable3 = DrawableUtil.getDrawableFromSDPath(carImgFilePath, drawableCarModel.getCarForwardImageName3());
            Drawable forwardDrawable4 = DrawableUtil.getDrawableFromSDPath(carImgFilePath, drawableCarModel.getCarForwardImageName4());
            // Frames whose file cannot be loaded are skipped, so an animation may have fewer than
            // four frames, or none.
            if (forwardDrawable1 != null) {
                forwardCar.addFrame(forwardDrawable1, carDuration);
            }
            if (forwardDrawable2 != null) {
                forwardCar.addFrame(forwardDrawable2, carDuration);
            }
            if (forwardDrawable3 != null) {
                forwardCar.addFrame(forwardDrawable3, carDuration);
            }
            if (forwardDrawable4 != null) {
                forwardCar.addFrame(forwardDrawable4, carDuration);
            }

            // The retreat animation is rebuilt the same way as the forward one, from the same
            // model and with the same frame duration.
            if (retreatCar == null) {
                retreatCar = new AnimationDrawable();
            } else {
                DrawableUtil.recycleAnimationDrawable(retreatCar);
                retreatCar = new AnimationDrawable();
            }
            Drawable retreatDrawable1 = DrawableUtil.getDrawableFromSDPath(carImgFilePath, drawableCarModel.getCarRetreatImageName1());
            Drawable retreatDrawable2 = DrawableUtil.getDrawableFromSDPath(carImgFilePath, drawableCarModel.getCarRetreatImageName2());
            Drawable retreatDrawable3 = DrawableUtil.getDrawableFromSDPath(carImgFilePath, drawableCarModel.getCarRetreatImageName3());
            Drawable retreatDrawable4 = DrawableUtil.getDrawableFromSDPath(carImgFilePath, drawableCarModel.getCarRetreatImageName4());
            if (retreatDrawable1 != null) {
                retreatCar.addFrame(retreatDrawable1, carDuration);
            }
            if (retreatDrawable2 != null) {
                retreatCar.addFrame(retreatDrawable2, carDuration);
            }
            if (retreatDrawable3 != null) {
                retreatCar.addFrame(retreatDrawable3, carDuration);
            }
            if (retreatDrawable4 != null) {
                retreatCar.addFrame(retreatDrawable4, carDuration);
            }
        } catch (Exception e) {
            Log.e(UserCarListAdapter.class.getSimpleName(), e.toString());
            // The failure is logged and thrown again, so resetUserCar stops before it changes any
            // state.
            throw new Exception();
        }
    }

    /**
     * The adapter must be built with the home activity as its context; any other context makes
     * this cast fail.
     */
    @Override
    public void switchHomePage(int page) {
        ((MileMexHomeNewActivity) context).setCuurentTab(page);
    }
}
