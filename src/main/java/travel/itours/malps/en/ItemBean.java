package travel.itours.malps.en;

/*
 * ItemBean.java
 * 一覧画面の項目の情報を持つクラス
 * */

public class ItemBean {
    public ItemBean(){
    }
    //--
    //-- item data
    //--
    public String shop_name = "";	//店名
    public String id = "";		//ID
    public String holiday = "";	//定休日・休業日
    public String openhour = "";	//営業時間
    public String catchcopy = "";	//キャッチコピー
    public String pr = "";	//短文 PR
    public String yokane = "";
    public int voicenum = 0;	//ボイス
    /**
     * ItemBeanAdapter multiplies its base pixel sizes by this value; 1.0 keeps them as they are.
     */
    public double per = 0.0;	//表示サイズの倍率
}
