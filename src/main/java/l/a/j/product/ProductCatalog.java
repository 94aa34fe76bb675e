/*
 * Wraps the product DAO of the shared Room database for inserts and lookups. Tasks and dimension
 * items are mapped to a product number by their priority or height. It also offers a keyword
 * search that ranks products by how early the keyword appears in their combined text.
 */
package l.a.j.product;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import app.dao.ProductDao;
import l.a.j.storage.AppDatabaseHolder;
import db.entity.CustomerProfileEntity;
import db.entity.DimensionEntity;
import db.entity.TaskEntity;

import mobi.selrelin.shop.AppDatabase;

public class ProductCatalog {
    private static final double MAX_SCORE = 100.00;
    private static final double SCORE_STEP = 0.01;

    private final AppDatabase database;
    private final ProductDao productDao;

    public ProductCatalog() {
        // AppDatabaseHolder.init must already have run, because getDatabase dereferences the
        // holder instance without checking it.
        database = AppDatabaseHolder.getDatabase();
        productDao = database.getSearchDao();
    }

    public void addProduct(CustomerProfileEntity product) {
        productDao.insert(product);
    }

    public List<CustomerProfileEntity> listProducts() {
        return productDao.getAll();
    }

    public CustomerProfileEntity findProductByTask(TaskEntity task) {
        // The task's priority value is used as the product number.
        return productDao.findByNumber(task.getPriority());
    }

    public List<CustomerProfileEntity> findProductsByName(String name) {
        return productDao.findByCategory(name);
    }

    public List<CustomerProfileEntity> search(String keyword) {
        List<CustomerProfileEntity> allProducts = listProducts();
        if (keyword == null || allProducts == null) {
            return new ArrayList<>();
        }
        // The keys are reverse-ordered, so iterating the values gives the highest score first.
        Map<Double, CustomerProfileEntity> results = new TreeMap<>(Collections.reverseOrder());
        for (CustomerProfileEntity product : allProducts) {
            // Name, nickname and description are joined with no separator, and the search runs
            // over the whole joined string.
            String searchText = product.getCustomer().getName() + product.getNickname() + product.getCustomer().getDescription();
            int matchIndex = searchText.toLowerCase(Locale.getDefault()).indexOf(keyword.toLowerCase(Locale.getDefault()));
            if (matchIndex != -1) {
                // Earlier matches score higher; equal scores are nudged down so every key stays unique.
                double score = MAX_SCORE / (1 + matchIndex);
                // Example: two products match at index 0, so the first gets 100.0 and the second
                // about 99.99. A match at index 4 scores 20.0.
                while (results.get(score) != null) {
                    score -= SCORE_STEP;
                }
                results.put(score, product);
            }
        }
        // Products that did not match are left out, and the rest come back best score first.
        return new ArrayList<>(results.values());
    }

    public CustomerProfileEntity getProduct(int number) {
        return productDao.findByNumber(number);
    }

    public CustomerProfileEntity findProductByHeight(DimensionEntity item) {
        // The item's height is used as the product number.
        return productDao.findByNumber(item.getHeight());
    }
}
