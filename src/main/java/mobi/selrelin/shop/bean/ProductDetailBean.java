/*
 * Collects one product detail answer: status and err, the product in pro, its SKU list, two
 * comment lists and the attributes. status is a primitive int, so an answer without it reads as 0,
 * which is not the success value.
 */
package mobi.selrelin.shop.bean;

import java.io.Serializable;
import java.util.List;
import mobi.selrelin.distribution.bean.Pro;

/**
 * Server answer of a product detail; status 1 means success.
 */
public class ProductDetailBean implements Serializable {
  private int status;
  private String err;
  /**
   * Pro comes from the distribution package, so this bean shares its product record with that
   * module.
   */
  private Pro pro;
  private List<SkuBeanList> skuBeanList;
  /**
   * customcomment and comments are separate lists of the same CommentBean type. Either is null
   * when absent.
   */
  private List<CommentBean> customcomment;
  private List<CommentBean> comments;
  /**
   * AttrBean declares no fields, so these entries carry nothing beyond their count.
   */
  private List<AttrBean> attrList;

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getErr() {
    return err;
  }

  public void setErr(String err) {
    this.err = err;
  }

  public Pro getPro() {
    return pro;
  }

  public void setPro(Pro pro) {
    this.pro = pro;
  }

  public List<SkuBeanList> getSkuBeanList() {
    return skuBeanList;
  }

  public void setSkuBeanList(List<SkuBeanList> skuBeanList) {
    this.skuBeanList = skuBeanList;
  }

  public List<CommentBean> getCustomcomment() {
    return customcomment;
  }

  public void setCustomcomment(List<CommentBean> customcomment) {
    this.customcomment = customcomment;
  }

  public List<CommentBean> getComments() {
    return comments;
  }

  public void setComments(List<CommentBean> comments) {
    this.comments = comments;
  }

  public List<AttrBean> getAttrList() {
    return attrList;
  }

  public void setAttrList(List<AttrBean> attrList) {
    this.attrList = attrList;
  }
}
