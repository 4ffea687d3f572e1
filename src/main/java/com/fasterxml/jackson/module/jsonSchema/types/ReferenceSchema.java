/*
 * Models a JSON Schema entry that points to another schema through its $ref string. The NONE
 * type-info setting means no type id is added when it is serialized.
 */
package com.fasterxml.jackson.module.jsonSchema.types;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatTypes;

@JsonTypeInfo(use = JsonTypeInfo.Id.NONE)
// Object schema that refers to another schema through its $ref property
public class ReferenceSchema extends SimpleTypeSchema {

    @JsonProperty
    private String $ref;

    public ReferenceSchema(String $ref) {
        this.$ref = $ref;
    }

    @Override
    public String get$ref() {
        return $ref;
    }

    @Override
    public void set$ref(String $ref) {
        this.$ref = $ref;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ReferenceSchema schema = (ReferenceSchema) o;

        // Two instances are equal only when both references are null or both hold equal strings.
        // Fields inherited from SimpleTypeSchema play no part in the comparison.
        if ($ref != null ? !$ref.equals(schema.$ref) : schema.$ref != null)
            return false;

        return true;
    }

    /**
     * Reports OBJECT as the format type, but JsonIgnore keeps this getter from writing a type
     * property to the JSON.
     */
    @Override
    @JsonIgnore
    public JsonFormatTypes getType() {
        return JsonFormatTypes.OBJECT;
    }
}
