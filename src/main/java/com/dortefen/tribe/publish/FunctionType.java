package com.dortefen.tribe.publish;

/**
 * What a picture flow was opened for: a new publish, or editing the pictures of a published post.
 */
public enum FunctionType {
    NormalPublish,
    EditFromHasPublish;

    /**
     * Maps the source type that a caller (React Native "source_type") passes, an ordinal, to its function type;
     * an unknown value is a normal publish.
     */
    public static FunctionType getFunctionType(int sourceType) {
        FunctionType[] types = values();
        return sourceType >= 0 && sourceType < types.length ? types[sourceType] : NormalPublish;
    }
}
