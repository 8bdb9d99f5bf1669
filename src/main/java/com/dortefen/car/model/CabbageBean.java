/*
 * Holds the prize card answer as plain getter and setter beans nested three deep. The top level
 * carries status, message and display flag. DataBean carries the button text, congratulation
 * texts, picture and action. ActionBean carries a tradeline with a ContentBean of action, page
 * type, title and url.
 */
package com.dortefen.car.model;

/**
 * The "cabbage" prize card of the detail page: shown when status is 0 and isDisplay is 1.
 */
public class CabbageBean implements CarBaseType {
    /**
     * An int field that is never set reads 0, the value that counts as shown, so in that case
     * isDisplay alone decides.
     */
    private int status;
    private String msg;
    /**
     * Unset, it reads 0, which keeps the card hidden, since only 1 shows it.
     */
    private int isDisplay;
    /**
     * Null when no data was set; the getter hands it back as is.
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without a CabbageBean; like every bean here it implements
     * CarBaseType, which makes it Serializable.
     */
    public static class DataBean implements CarBaseType {
        private String button;
        private String congrattitle;
        private String congratdetail;
        private String pic;
        /**
         * Three members named action sit at different levels: this one is an ActionBean object,
         * while ActionBean and ContentBean each hold a String action.
         */
        private ActionBean action;

        public String getButton() {
            return button;
        }

        public void setButton(String button) {
            this.button = button;
        }

        public String getCongrattitle() {
            return congrattitle;
        }

        public void setCongrattitle(String congrattitle) {
            this.congrattitle = congrattitle;
        }

        public String getCongratdetail() {
            return congratdetail;
        }

        public void setCongratdetail(String congratdetail) {
            this.congratdetail = congratdetail;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public ActionBean getAction() {
            return action;
        }

        public void setAction(ActionBean action) {
            this.action = action;
        }

        /**
         * Pairs its own String action with a nested content; nothing here decides which of the two
         * a caller follows.
         */
        public static class ActionBean implements CarBaseType {
            private String action;
            private String tradeline;
            private ContentBean content;

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public String getTradeline() {
                return tradeline;
            }

            public void setTradeline(String tradeline) {
                this.tradeline = tradeline;
            }

            public ContentBean getContent() {
                return content;
            }

            public void setContent(ContentBean content) {
                this.content = content;
            }

            /**
             * All four fields are stored as given; nothing here checks that url is present or that
             * pagetype and url agree.
             */
            public static class ContentBean implements CarBaseType {
                private String action;
                private String pagetype;
                private String title;
                private String url;

                public String getAction() {
                    return action;
                }

                public void setAction(String action) {
                    this.action = action;
                }

                public String getPagetype() {
                    return pagetype;
                }

                public void setPagetype(String pagetype) {
                    this.pagetype = pagetype;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}
