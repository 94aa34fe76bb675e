package l.a.j.product;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.dao.AppConfigDao;
import app.dao.UserDao;
import l.a.j.storage.AppDatabaseHolder;
import db.entity.KeyValueEntity;
import db.entity.KitEntity;
import db.entity.UserEntity;

import mobi.selrelin.shop.AppDatabase;

/**
 * When a user key is stored, per-user data lives on that UserEntity. Otherwise it falls back to
 * config entries and the "m_saved_kits" category.
 */
public class UserRepository {
    private final AppDatabase database;
    private final UserDao userDao;

    public UserRepository() {
        database = AppDatabaseHolder.getDatabase();
        userDao = database.getUserDao();
    }

    public void saveKit(KitEntity kit) {
        UserEntity user = getCurrentUser();
        if (user == null) {
            // Kits saved with no user share the "m_saved_kits" category, which is where
            // getSavedKitIds looks for them.
            kit.setCategory("m_saved_kits");
        } else {
            kit.setCategory(user.getId());
        }
        database.getCollectionDao().insertKit(kit);
    }

    public UserEntity getCurrentUser() {
        // A null stored key means no user is signed in, which is the state saveUser(null) writes.
        String currentUserKey = database.getAppConfigDao().getValueByKeyword("m_user_key");
        if (currentUserKey == null) {
            return null;
        }
        return userDao.getByOpenId(currentUserKey);
    }

    public Set<String> getFavoriteProducts() {
        UserEntity user = getCurrentUser();
        if (user == null) {
            String favoriteConfig = database.getAppConfigDao().getValueByKeyword("m_favorite_products");
            if (favoriteConfig == null || favoriteConfig.trim().isEmpty()) {
                return new HashSet<>();
            }
            // Reads the comma-joined format that saveFavorites writes. Only the whole string is
            // trimmed, not each entry.
            return new HashSet<>(Arrays.asList(favoriteConfig.trim().split(",")));
        } else {
            return user.getPermissions();
        }
    }

    public String[] getSearchHistory() {
        UserEntity user = getCurrentUser();
        if (user == null) {
            String logsConfig = database.getAppConfigDao().getValueByKeyword("m_search_history");
            // An empty stored string becomes an empty array instead of an array holding one empty
            // element.
            return (logsConfig == null || "".equals(logsConfig)) ? new String[0] : logsConfig.split(",");
        } else {
            return user.getTags();
        }
    }

    public Set<String> getSavedKitIds() {
        UserEntity user = getCurrentUser();
        List<KitEntity> kits = (user == null) ? database.getCollectionDao().getKitsByCategory("m_saved_kits") : database.getCollectionDao().getKitsByCategory(user.getId());
        // A null from the DAO is passed on, so callers must tell it apart from an empty set.
        if (kits == null) return null;
        Set<String> ids = new HashSet<>();
        for (KitEntity kit : kits) {
            ids.add(kit.getUserId());
        }
        return ids;
    }

    public UserEntity findUser(String openId) {
        return userDao.getByOpenId(openId);
    }

    public void updateKit(KitEntity kit) {
        UserEntity user = getCurrentUser();
        if (user == null) {
            kit.setCategory("m_saved_kits");
        } else {
            kit.setCategory(user.getId());
        }
        database.getCollectionDao().updateKitTags(kit.getUserId(), kit.getTags());
    }

    public void saveUser(UserEntity user) {
        AppConfigDao productDao = database.getAppConfigDao();
        if (user == null) {
            productDao.insertConfig(new KeyValueEntity("m_user_key", null));
        } else {
            userDao.insert(user);
            productDao.insertConfig(new KeyValueEntity("m_user_key", user.getId()));
        }
    }

    public void saveFavorites(Set<String> favoriteIds) {
        UserEntity user = getCurrentUser();
        if (user == null) {
            database.getAppConfigDao().insertConfig(new KeyValueEntity("m_favorite_products", TextUtils.join(",", favoriteIds)));
        } else {
            user.setPermissions(favoriteIds);
            // Re-inserting the user persists the change and rewrites the current user key.
            saveUser(user);
        }
    }

    public void saveSearchHistory(String[] logs) {
        UserEntity user = getCurrentUser();
        if (user == null) {
            database.getAppConfigDao().insertConfig(new KeyValueEntity("m_search_history", TextUtils.join(",", logs)));
        } else {
            user.setTags(logs);
            saveUser(user);
        }
    }
}
