/*
 * One province entry that Gson fills from the province asset: its name and its list of city names,
 * with the name used as the picker text.
 */
package com.brilanex.blueface.app.common;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * 省份及其城市（assets/province.json 的一项）
 */
public class JsonBean implements IPickerViewData {

    private String name;
    /**
     * Null when the entry has no city array; CityUtil substitutes an empty list.
     */
    private List<String> city;

    public List<String> getCity() {
        return city;
    }

    /** 选择器显示的文字 */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
