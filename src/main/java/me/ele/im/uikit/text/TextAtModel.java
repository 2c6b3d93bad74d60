/*
 * An @-mention target made of a display name, the inserted "@name" text ending with
 * TextPanelController.TEXT_END_FLAG, and an optional user id. A null id marks the two special
 * entries: the OTHER group-member entry and the all-people entry. equals and the static checks use
 * this difference between a null id and a real one.
 */
package me.ele.im.uikit.text;

import me.ele.im.base.user.EIMUserId;

public class TextAtModel {
  public static String OTHER = "群成员";
  private static String ALL_PEOPLE = "所有人";

  private String name;
  private String atName;
  private EIMUserId userId;
  private boolean beExpro = false;

  public TextAtModel(String name, EIMUserId userId) {
    this.name = name;
    this.atName = "@" + name + TextPanelController.TEXT_END_FLAG;
    this.userId = userId;
  }

  public static boolean isAtOther(TextAtModel model) {
    if (model == null) {
      return false;
    }
    return OTHER.equals(model.name) && model.userId == null;
  }

  public TextAtModel() {
  }

  public String getName() {
    return name == null ? "" : name;
  }

  public String getAtNameString() {
    return atName == null ? "" : atName;
  }

  public String getId() {
    if (userId == null) {
      return "";
    }
    return userId.uid == null ? "" : userId.uid;
  }

  public EIMUserId getUserId() {
    // Never returns null: a model with no id gets a fresh EIMUserId, and getRawUerId gives the raw
    // null instead.
    return userId == null ? new EIMUserId() : userId;
  }

  public EIMUserId getRawUerId() {
    return userId;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof TextAtModel)) {
      return false;
    }
    TextAtModel model = (TextAtModel) obj;
    // When the argument is the all-people model, the two are equal only if both ids are null and
    // the names match. Any other argument needs both its atName and its user id to match.
    if (isAllAtModel(model)) {
      if (model.userId == null && userId == null) {
        return model.getName().equals(name);
      }
      return false;
    }
    if (model.atName == null || model.userId == null) {
      return false;
    }
    return model.atName.equals(atName) && model.userId.equals(userId);
  }

  public static boolean isAllAtModel(TextAtModel model) {
    if (model == null) {
      return false;
    }
    return model.getRawUerId() == null
        && ALL_PEOPLE.equals(model.getName());
  }

  public static TextAtModel createAllAtModel() {
    return new TextAtModel(ALL_PEOPLE, null);
  }

  public boolean isExpro(){
    return beExpro;
  }

  public void setExpro(){
    this.beExpro = true;
  }
}
