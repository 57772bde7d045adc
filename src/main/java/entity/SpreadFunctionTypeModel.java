package entity;

import java.util.List;

import model.SpreadFunctionModel;

import max.main.MaxContext;

import annotation.FieldName;

import annotation.ModelField;

import model.BaseModel;

/**
 * A group of spreadsheet functions; entry 0 of the list is the common group.
 */
public class SpreadFunctionTypeModel extends BaseModel {
    @ModelField
    @FieldName("name")
    String name;

    @ModelField
    @FieldName("functions")
    List<SpreadFunctionModel> functions;

    public SpreadFunctionTypeModel(MaxContext maxContext) {
        super(maxContext);
    }

    public List<SpreadFunctionModel> getFunctions() {
        return functions;
    }

    public String getName() {
        return name;
    }
}
