/*
 * Keeps no picks of its own. The view passes in its picks, one place per level from 0 to 3, and
 * each action builds a new pick list and loads the list for the level to show. A level's list is
 * the sub-places of the pick one level up, and the row of that level's own pick, if any, is
 * marked. Only the latest level load is live, because each new one cancels the last. All requests
 * also sit in one composite that onDestory unsubscribes.
 */
package com.dortefen.activity.personal.choose;

import android.text.TextUtils;

import com.dortefen.activity.personal.choose.model.PersonalChooseCityItem;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Loads the levels of the hometown picker from the API host: api/hometown/{id} answers
 * {"data":{"id","name","parents":[{"id","name","isNoReal"}],"sublist":[{"id","name","isNoReal"}]}}
 * with the place's ancestors (top first) and its sub-places; id 0 gives the provinces.
 */
public class PersonalChooseCityPresenter {

    private static final String TAG = "PersonalChooseCity";
    /**
     * Used as the parent for level 0 and whenever the level above has no pick.
     */
    static final String ROOT_ID = "0";

    private final IPersonalChooseView mView;
    private CompositeSubscription mSubscriptions;
    /**
     * Held apart from the composite so the next level load can cancel just this one.
     */
    private Subscription mLevelSubscription;

    public PersonalChooseCityPresenter(IPersonalChooseView view) {
        mView = view;
    }

    /**
     * Opens on the provinces, or, for a saved town, on the town's level with its path picked.
     */
    public void initview(String townId) {
        // Without a saved town the picker starts empty on level 0.
        if (TextUtils.isEmpty(townId)) {
            showLevel(new ArrayList<PersonalChooseCityItem>(), 0, null);
            return;
        }
        // Blanks the view while the town loads; -1 keeps the current tab.
        mView.updata(null, null, -1, -1);
        load(townId, new Subscriber<Place>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e(TAG, "town path failed", e);
                // On failure it falls back to the empty start.
                showLevel(new ArrayList<PersonalChooseCityItem>(), 0, null);
            }

            @Override
            public void onNext(Place town) {
                ArrayList<PersonalChooseCityItem> path = new ArrayList<>(town.parents);
                path.add(town.self);
                // The path is the ancestors plus the town, cut at level 3. E.g. a town with one
                // ancestor gives a two-item path and level 1, so the ancestor's sub-places show
                // with the town marked.
                int level = Math.min(path.size() - 1, 3);
                showLevel(new ArrayList<>(path.subList(0, level + 1)), level, path.get(level));
            }
        });
    }

    /**
     * A tab was picked: shows that level, the place picked on it marked.
     */
    public void onTabClike(ArrayList<PersonalChooseCityItem> selectList, int index) {
        // Loads the tab's level without moving tabs (offset -1), marking the pick already made on
        // it.
        showLevelKeepTab(selectList, index);
    }

    /**
     * A place was picked on level index: it replaces the picks from that level on, and the next
     * level opens with its sub-places.
     */
    public void doListItemClick(PersonalChooseCityItem item, ArrayList<PersonalChooseCityItem> selectList, int index) {
        if (item == null) {
            return;
        }
        ArrayList<PersonalChooseCityItem> picked = new ArrayList<>();
        // Keeps only the picks above index, e.g. index 1 keeps selectList[0]; deeper picks are
        // dropped.
        for (int i = 0; i < index && i < selectList.size(); i++) {
            picked.add(selectList.get(i));
        }
        picked.add(item);
        // No level lies past 3: a place picked there keeps level 3 open and is marked instead.
        showLevel(picked, Math.min(index + 1, 3), index >= 3 ? item : null);
    }

    public void onDestory() {
        RxUtils.unsubscribeIfNotNull(mSubscriptions);
    }

    private void showLevelKeepTab(final ArrayList<PersonalChooseCityItem> selectList, final int level) {
        // No mark when the tab's level has no pick yet.
        final PersonalChooseCityItem marked = level < selectList.size() ? selectList.get(level) : null;
        loadLevel(selectList, level, marked, -1);
    }

    private void showLevel(ArrayList<PersonalChooseCityItem> selectList, int level, PersonalChooseCityItem marked) {
        loadLevel(selectList, level, marked, level);
    }

    /** Loads the sub-places of the pick above level (the provinces for level 0). */
    private void loadLevel(final ArrayList<PersonalChooseCityItem> selectList, final int level,
                           final PersonalChooseCityItem marked, final int offset) {
        // When the pick above is missing the provinces load instead, e.g. level 2 with only one
        // pick uses the root.
        String parentId = level == 0 || selectList.size() < level ? ROOT_ID : selectList.get(level - 1).id;
        // The tab changes before the answer arrives, with a null list for the loading state.
        mView.updata(selectList, null, offset, -1);
        // Cancelling the previous load stops a slow answer for an old level from replacing this
        // one.
        if (mLevelSubscription != null) {
            mLevelSubscription.unsubscribe();
        }
        mLevelSubscription = load(parentId, new Subscriber<Place>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e(TAG, "level " + level + " failed", e);
                // A failed level shows an empty list and a toast.
                mView.updata(selectList, new ArrayList<PersonalChooseCityItem>(), offset, -1);
                ToastUtils.toastShort(mView.getContext(), R.string.requestloading_fail);
            }

            @Override
            public void onNext(Place parent) {
                int position = -1;
                // Matched by id; stays -1 when nothing is marked or the place is absent from the
                // answer.
                for (int i = 0; marked != null && i < parent.sublist.size(); i++) {
                    if (TextUtils.equals(marked.id, parent.sublist.get(i).id)) {
                        position = i;
                        break;
                    }
                }
                mView.updata(selectList, parent.sublist, offset, position);
            }
        });
    }

    private Subscription load(String id, Subscriber<Place> subscriber) {
        RxRequest<Place> request = new RxRequest<Place>()
                .setUrl(UrlUtils.newUrl(WubaSettingCommon.HTTP_API_DOMAIN, "api/hometown/" + id))
                .setParser(new PlaceParser());
        Subscription subscription = RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // Every request is also added to the composite so onDestory cancels it; the returned
        // handle lets loadLevel cancel its own.
        mSubscriptions = RxUtils.createCompositeSubscriptionIfNeed(mSubscriptions);
        mSubscriptions.add(subscription);
        return subscription;
    }

    static class Place {
        PersonalChooseCityItem self;
        ArrayList<PersonalChooseCityItem> parents = new ArrayList<>();
        ArrayList<PersonalChooseCityItem> sublist = new ArrayList<>();
    }

    static class PlaceParser extends AbstractParser<Place> {
        @Override
        public Place parse(String content) throws JSONException {
            // A body without data makes parse throw rather than give an empty place.
            JSONObject data = new JSONObject(content).getJSONObject("data");
            Place place = new Place();
            place.self = item(data);
            readList(data.optJSONArray("parents"), place.parents);
            readList(data.optJSONArray("sublist"), place.sublist);
            return place;
        }

        private static void readList(JSONArray array, ArrayList<PersonalChooseCityItem> into) {
            // A missing array leaves the list empty, and entries without an id are skipped, so
            // each listed place can be matched by id.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null && !TextUtils.isEmpty(json.optString("id"))) {
                    into.add(item(json));
                }
            }
        }

        private static PersonalChooseCityItem item(JSONObject json) {
            PersonalChooseCityItem item = new PersonalChooseCityItem();
            // Missing keys read as "" and false.
            item.id = json.optString("id");
            item.name = json.optString("name");
            item.isNoReal = json.optBoolean("isNoReal");
            return item;
        }
    }
}
