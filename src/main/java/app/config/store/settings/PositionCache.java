/*
 * Caches a list of YBean positions in a static field, backed by a JSON string stored in MMKV under
 * "position_detail_list" and by PositionProvider as the fallback source. getList fills the cache
 * on demand, findByPositionId searches it, and saveList writes both MMKV and the cache together.
 */
package app.config.store.settings;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrevo.base.mode.YBean;
import com.talrevo.base.yuts.YMmkvUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.config.store.data.PositionProvider;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class PositionCache {
  public static final PositionCache INSTANCE;
  /**
   * Starts as an empty list from the static block, so the first getList call always reads from
   * storage.
   */
  public static List<YBean> cachedList;

  public final List<YBean> loadList() {
    List<YBean> it = PositionProvider.INSTANCE.getPositions();
    if (it == null) {
      it = new ArrayList<>();
    }

    cachedList = it;
    return it;
  }

  public final List<YBean> getList() {
    // An empty cache counts as unloaded, so a list that is legitimately empty is re-fetched on
    // every call.
    if (cachedList == null || cachedList.size() == 0) {
      if (!TextUtils.isEmpty(YMmkvUtils.getString("position_detail_list"))) {
        String data = YMmkvUtils.getString("position_detail_list");
        Intrinsics.checkNotNullExpressionValue(data, "YMmkvUtils.getString(YCo…nts.POSITION_DETAIL_LIST)");
        Type listType = (new TypeToken<List<? extends YBean>>() {
        }).getType();
        Gson gson = new Gson();
        cachedList = gson.fromJson(data, listType);
      } else {
        // Reached when nothing is stored yet; loadList assigns cachedList itself and turns a null
        // provider result into an empty list.
        cachedList = this.loadList();
      }
    }

    return cachedList;
  }

  public final YBean findByPositionId(String positionId) {
    Intrinsics.checkNotNullParameter(positionId, "positionId");
    Iterable<YBean> positions = this.getList();
    Iterator<YBean> iterator = positions.iterator();

    YBean it;
    do {
      // No match, including an empty list, gives null rather than an exception.
      if (!iterator.hasNext()) {
        return (YBean) null;
      }

      it = iterator.next();
    } while (!StringsKt.equals(it.getPositionId(), positionId, false));

    return it;
  }

  public final void saveList(List<YBean> yList) {
    Intrinsics.checkNotNullParameter(yList, "yList");
    // Empty lists are ignored, so an earlier stored list is never overwritten with nothing.
    if (yList.size() > 0) {
      YMmkvUtils.set("position_detail_list", (new Gson()).toJson(yList));
      cachedList = yList;
    }

  }

  static {
    PositionCache instance = new PositionCache();
    INSTANCE = instance;
    cachedList = new ArrayList<>();
    new ArrayList<>();
  }
}
