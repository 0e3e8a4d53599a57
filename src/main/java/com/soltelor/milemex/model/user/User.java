/*
 * Holds one member's profile and car state: the annotations map its fields to columns of the
 * USER_INFO table, and @Expose marks the fields that can be serialized with Gson. Most members are
 * plain accessors. initCurrentCar is the one method with logic: it builds two four-frame
 * animations, forward and retreat, from image files, then records the car they belong to. Until
 * initCurrentCar or the matching setters run, forwardCar, retreatCar and currentCar stay null.
 */
package com.soltelor.milemex.model.user;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import com.soltelor.milemex.model.Route;
import com.soltelor.milemex.ui.R;
import com.soltelor.milemex.util.CarImgsUtil;
import com.google.gson.annotations.Expose;
import com.milemex.common.DrawableUtil;
import com.milemex.common.FileUtil;
import com.milemex.db.annotation.Column;
import com.milemex.db.annotation.Id;
import com.milemex.db.annotation.NoAutoIncrement;
import com.milemex.db.annotation.Table;
import com.milemex.db.annotation.Transient;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

@Table(name = "USER_INFO")
public class User implements Serializable {
    /**
     * Primary key of USER_INFO; because it is marked NoAutoIncrement, the value held here is the
     * key that gets stored.
     */
    @NoAutoIncrement
    @Id(column = "MEMBER_ID")
    @Expose
    private long memberId;
    @Column(column = "FLAG")
    @Expose
    private int flag;
    @Column(column = "ALIAS")
    @Expose
    private String alias;
    @Column(column = "MOBILE_PHONE")
    @Expose
    private String mobilePhone;
    @Column(column = "ICON")
    @Expose
    private String icon;
    @Column(column = "IS_MAIL_AUTHE")
    @Expose
    private int isMailAuthentication;
    @Column(column = "IS_REALNAME")
    @Expose
    private int isRealNameAuthentication;
    @Column(column = "UUID")
    @Expose
    private String uuid;
    @Column(column = "OIL_MASS")
    @Expose
    private int oilMass;
    @Column(column = "MEMBER_CAR_SIZE")
    @Expose
    private int memberCarSize;
    @Expose
    private int memberCollectListSize;
    @Column(column = "MEMBER_MEDAL_SIZE")
    @Expose
    private int memberMedalSize;
    @Expose
    private int score;
    private int totalMedalSize;
    @Transient
    private List<CarModel> cars;
    @Transient
    private List<MedalModel> medalModels;
    @Transient
    private CarModel currentCar;
    @Transient
    private List<Route> collectModels;
    /**
     * Each initCurrentCar call replaces this with a new AnimationDrawable; it stays null before
     * the first call unless setForwardCar is used.
     */
    private AnimationDrawable forwardCar;
    private AnimationDrawable retreatCar;
    /**
     * Starts at -1 and keeps that value until a setter or a loaded SELECT_CAR column changes it.
     */
    @Column(column = "SELECT_CAR")
    private int select_car_model_id = -1;
    @Column(column = "UN_LOCK_CARS")
    private String unLockCars;
    @Column(column = "UN_LOCK_MEDALS")
    private String unLockMedals;
    private YZTokenModel yzTokenModel;
    private String carPlateResList;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public int getIsRealNameAuthentication() {
        return isRealNameAuthentication;
    }

    public void setIsRealNameAuthentication(int isRealNameAuthentication) {
        this.isRealNameAuthentication = isRealNameAuthentication;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIsMailAuthentication() {
        return isMailAuthentication;
    }

    public void setIsMailAuthentication(int isMailAuthentication) {
        this.isMailAuthentication = isMailAuthentication;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getOilMass() {
        return oilMass;
    }

    public void setOilMass(int oilMass) {
        this.oilMass = oilMass;
    }

    public int getMemberCarSize() {
        return memberCarSize;
    }

    public void setMemberCarSize(int memberCarSize) {
        this.memberCarSize = memberCarSize;
    }

    public int getMemberMedalSize() {
        return memberMedalSize;
    }

    public void setMemberMedalSize(int memberMedalSize) {
        this.memberMedalSize = memberMedalSize;
    }

    public List<CarModel> getCars() {
        return cars;
    }

    public void setCars(List<CarModel> cars) {
        this.cars = cars;
    }

    public List<MedalModel> getMedalModels() {
        return medalModels;
    }

    public void setMedalModels(List<MedalModel> medalModels) {
        this.medalModels = medalModels;
    }

    public int getSelect_car_model_id() {
        return select_car_model_id;
    }

    public void setSelect_car_model_id(int select_car_model_id) {
        this.select_car_model_id = select_car_model_id;
    }

    public String getUnLockCars() {
        return unLockCars;
    }

    public void setUnLockCars(String unLockCars) {
        this.unLockCars = unLockCars;
    }

    public String getUnLockMedals() {
        return unLockMedals;
    }

    public void setUnLockMedals(String unLockMedals) {
        this.unLockMedals = unLockMedals;
    }

    public List<Route> getCollectModels() {
        return collectModels;
    }

    public void setCollectModels(List<Route> collectModels) {
        this.collectModels = collectModels;
    }

    /**
     * Returns null until initCurrentCar or setForwardCar has assigned the animation.
     */
    public AnimationDrawable getForwardCar() {
        return forwardCar;
    }

    public void setForwardCar(AnimationDrawable forwardCar) {
        this.forwardCar = forwardCar;
    }

    public AnimationDrawable getRetreatCar() {
        return retreatCar;
    }

    public void setRetreatCar(AnimationDrawable retreatCar) {
        this.retreatCar = retreatCar;
    }

    public CarModel getCurrentCar() {
        return currentCar;
    }

    /**
     * Only swaps the reference; it does not rebuild forwardCar or retreatCar, so after this call
     * they still show the frames of whichever car was last passed to initCurrentCar.
     */
    public void setCurrentCar(CarModel currentCar) {
        this.currentCar = currentCar;
    }

    public int getMemberCollectListSize() {
        return memberCollectListSize;
    }

    public void setMemberCollectListSize(int memberCollectListSize) {
        this.memberCollectListSize = memberCollectListSize;
    }

    public int getTotalMedalSize() {
        return totalMedalSize;
    }

    public void setTotalMedalSize(int totalMedalSize) {
        this.totalMedalSize = totalMedalSize;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public YZTokenModel getYzTokenModel() {
        return yzTokenModel;
    }

    public void setYzTokenModel(YZTokenModel yzTokenModel) {
        this.yzTokenModel = yzTokenModel;
    }

    public String getCarPlateResList() {
        return carPlateResList;
    }

    public void setCarPlateResList(String carPlateResList) {
        this.carPlateResList = carPlateResList;
    }

    // Builds the car animations from the downloaded images, or from the bundled assets while some images are still missing.
    public void initCurrentCar(Context context, CarModel currentCar) {
        // Frames are read from Milemex/CarImg/ under the app's internal files directory. This is
        // the same path checkCharImgsExit is given, so the check and the loading look in one
        // place.
        String carImgsFilePath = FileUtil.connectFilePath(context.getFilesDir().getAbsolutePath(), "Milemex/CarImg/");
        // The branch below depends only on whether this set is null or empty; its contents are not
        // read anywhere else in the method.
        Set<String> localCarSet = CarImgsUtil.checkCharImgsExit(currentCar, carImgsFilePath);
        Drawable carForwardPic1;
        Drawable carForwardPic2;
        Drawable carForwardPic3;
        Drawable carForwardPic4;
        Drawable carRetreatPic1;
        Drawable carRetreatPic2;
        Drawable carRetreatPic3;
        Drawable carRetreatPic4;


        // Read once, so every frame of both animations gets the same display time;
        // AnimationDrawable takes this value in milliseconds.
        int duration = context.getResources().getInteger(R.integer.car_rate);
        // A null or empty set loads the car's own four forward and four retreat image names from
        // the files directory. A set with even one entry takes the else branch, which uses fixed
        // bundled files instead. For example, a set of size 1 leads to the asset frames.
        if (localCarSet == null || localCarSet.size() == 0) {
            // Frames are fetched in order 1 to 4, and their order in the animation follows that
            // sequence.
            carForwardPic1 = DrawableUtil.getDrawableFromSDPath(carImgsFilePath, currentCar.getCarForwardImageName1());
            carForwardPic2 = DrawableUtil.getDrawableFromSDPath(carImgsFilePath, currentCar.getCarForwardImageName2());
            carForwardPic3 = DrawableUtil.getDrawableFromSDPath(carImgsFilePath, currentCar.getCarForwardImageName3());
            carForwardPic4 = DrawableUtil.getDrawableFromSDPath(carImgsFilePath, currentCar.getCarForwardImageName4());

            // A fresh instance is created on each call, so frames from a previously initialised
            // car never accumulate in it.
            forwardCar = new AnimationDrawable();
            // Each null drawable is skipped rather than added, so the animation shrinks instead of
            // failing. If picture 2 is null, the frames play as 1, 3, 4. If all four are null, the
            // animation has zero frames.
            if (carForwardPic1 != null) {
                forwardCar.addFrame(carForwardPic1, duration);
            }
            if (carForwardPic2 != null) {
                forwardCar.addFrame(carForwardPic2, duration);
            }
            if (carForwardPic3 != null) {
                forwardCar.addFrame(carForwardPic3, duration);
            }
            if (carForwardPic4 != null) {
                forwardCar.addFrame(carForwardPic4, duration);
            }

            // The retreat frames follow the same pattern with the car's retreat image names and
            // the same per-frame duration.
            carRetreatPic1 = DrawableUtil.getDrawableFromSDPath(carImgsFilePath, currentCar.getCarRetreatImageName1());
            carRetreatPic2 = DrawableUtil.getDrawableFromSDPath(carImgsFilePath, currentCar.getCarRetreatImageName2());
            carRetreatPic3 = DrawableUtil.getDrawableFromSDPath(carImgsFilePath, currentCar.getCarRetreatImageName3());
            carRetreatPic4 = DrawableUtil.getDrawableFromSDPath(carImgsFilePath, currentCar.getCarRetreatImageName4());


            retreatCar = new AnimationDrawable();
            if (carRetreatPic1 != null) {
                retreatCar.addFrame(carRetreatPic1, duration);
            }
            if (carRetreatPic2 != null) {
                retreatCar.addFrame(carRetreatPic2, duration);
            }
            if (carRetreatPic3 != null) {
                retreatCar.addFrame(carRetreatPic3, duration);
            }
            if (carRetreatPic4 != null) {
                retreatCar.addFrame(carRetreatPic4, duration);
            }
        } else {
            // This branch ignores the image names on currentCar and always loads the same four
            // forward assets from the CarImg folder in the APK, whatever car is passed in.
            carForwardPic1 = DrawableUtil.getDrawableFromAssest(context.getAssets(), FileUtil.connectFilePath("CarImg", "lvc_q_1_ya223.webp"));
            carForwardPic2 = DrawableUtil.getDrawableFromAssest(context.getAssets(), FileUtil.connectFilePath("CarImg", "lvc_q_2_ya223.webp"));
            carForwardPic3 = DrawableUtil.getDrawableFromAssest(context.getAssets(), FileUtil.connectFilePath("CarImg", "lvc_q_3_ya223.webp"));
            carForwardPic4 = DrawableUtil.getDrawableFromAssest(context.getAssets(), FileUtil.connectFilePath("CarImg", "lvc_q_4_ya223.webp"));

            // The null checks here work the same way as in the first branch: an asset that fails
            // to load is left out, and the remaining frames keep their order.
            forwardCar = new AnimationDrawable();
            if (carForwardPic1 != null) {
                forwardCar.addFrame(carForwardPic1, duration);
            }
            if (carForwardPic2 != null) {
                forwardCar.addFrame(carForwardPic2, duration);
            }
            if (carForwardPic3 != null) {
                forwardCar.addFrame(carForwardPic3, duration);
            }
            if (carForwardPic4 != null) {
                forwardCar.addFrame(carForwardPic4, duration);
            }


            // The retreat assets use the same fixed set and numbering scheme as the forward ones.
            carRetreatPic1 = DrawableUtil.getDrawableFromAssest(context.getAssets(), FileUtil.connectFilePath("CarImg", "lvc_d_1_ya223.webp"));
            carRetreatPic2 = DrawableUtil.getDrawableFromAssest(context.getAssets(), FileUtil.connectFilePath("CarImg", "lvc_d_2_ya223.webp"));
            carRetreatPic3 = DrawableUtil.getDrawableFromAssest(context.getAssets(), FileUtil.connectFilePath("CarImg", "lvc_d_3_ya223.webp"));
            carRetreatPic4 = DrawableUtil.getDrawableFromAssest(context.getAssets(), FileUtil.connectFilePath("CarImg", "lvc_d_4_ya223.webp"));


            retreatCar = new AnimationDrawable();
            if (carRetreatPic1 != null) {
                retreatCar.addFrame(carRetreatPic1, duration);
            }
            if (carRetreatPic2 != null) {
                retreatCar.addFrame(carRetreatPic2, duration);
            }
            if (carRetreatPic3 != null) {
                retreatCar.addFrame(carRetreatPic3, duration);
            }
            if (carRetreatPic4 != null) {
                retreatCar.addFrame(carRetreatPic4, duration);
            }
        }
        // The car is stored only after both animations have been built. If any load above throws,
        // currentCar still refers to the previous car, while forwardCar may already have been
        // replaced.
        this.currentCar = currentCar;
    }
}
