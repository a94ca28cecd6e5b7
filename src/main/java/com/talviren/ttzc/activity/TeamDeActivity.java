/*
 * Shows one team's detail page: it reads a team id from the launching intent, requests that team's
 * info from a remote endpoint, and fills a header and a six-row stats table from the parsed reply.
 * onCreate binds every view first and only then starts the request, because the request URL is
 * built from teamId and the reply handler writes straight into the bound views. Each stat row owns
 * a value view, a label view and a rank view.
 */
package com.talviren.ttzc.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talviren.ttzc.R;
import com.talviren.ttzc.bean.TeamDeTitleBean;
import com.talviren.ttzc.net.HttpHelper;
import com.talviren.ttzc.net.ResponseCallback;
import com.talviren.ttzc.image.JsonParser;

public class TeamDeActivity extends AppCompatActivity {

    ImageView ivBack;
    TextView titleView;

    ImageView logoView;
    TextView nameView;
    TextView recordView;
    TextView rankView;

    TextView coachView;
    TextView streakView;

    TextView pointsValue;
    TextView pointsLabel;
    TextView pointsRank;
    TextView reboundValue;
    TextView reboundLabel;
    TextView reboundRank;
    TextView assistValue;
    TextView assistLabel;
    TextView assistRank;
    TextView blockValue;
    TextView blockLabel;
    TextView blockRank;
    TextView stealValue;
    TextView stealLabel;
    TextView stealRank;
    TextView oppPointsValue;
    TextView oppPointsLabel;
    TextView oppPointsRank;

    /**
     * Team id taken from the intent extra "id" in bindViews and concatenated into the request URL,
     * so it must be set before requestTeamInfo runs.
     */
    String teamId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen has its own back arrow and title view, so the support action bar is hidden;
        // the null check covers themes that provide no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_team_de);

        // Order matters: bindViews sets teamId and every view reference that the request's reply
        // handler later writes to.
        bindViews();
        initData();
    }

    private void bindViews() {
        // If the intent carries no "id" extra this is null, and string concatenation then puts the
        // text "null" into the URL.
        teamId = getIntent().getStringExtra("id");
        ivBack=findViewById(R.id.iv_tde_back);
        // Clicking the back arrow finishes this activity and returns to whatever screen launched
        // it.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView=findViewById(R.id.tv_tde_title);
        logoView=findViewById(R.id.iv_tde_logo);
        nameView=findViewById(R.id.tv_tde_name);
        recordView=findViewById(R.id.tv_tde_zhanji);
        rankView=findViewById(R.id.tv_tde_paimin);
        coachView=findViewById(R.id.tv_tde_teacher);
        streakView=findViewById(R.id.tv_tde_lianxu);
        // The stat rows use the numbered ids 1 to 6 in the fixed order points, rebounds, assists,
        // blocks, steals, points allowed; in each row the score id is the value, type is the label
        // and paimin is the rank.
        pointsValue=findViewById(R.id.tvtde_score1);
        pointsLabel=findViewById(R.id.tvtde_type1);
        pointsRank=findViewById(R.id.tvtde_paimin1);
        reboundValue=findViewById(R.id.tvtde_score2);
        reboundLabel=findViewById(R.id.tvtde_type2);
        reboundRank=findViewById(R.id.tvtde_paimin2);
        assistValue=findViewById(R.id.tvtde_score3);
        assistLabel=findViewById(R.id.tvtde_type3);
        assistRank=findViewById(R.id.tvtde_paimin3);
        blockValue=findViewById(R.id.tvtde_score4);
        blockLabel=findViewById(R.id.tvtde_type4);
        blockRank=findViewById(R.id.tvtde_paimin4);
        stealValue=findViewById(R.id.tvtde_score5);
        stealLabel=findViewById(R.id.tvtde_type5);
        stealRank=findViewById(R.id.tvtde_paimin5);
        oppPointsValue=findViewById(R.id.tvtde_score6);
        oppPointsLabel=findViewById(R.id.tvtde_type6);
        oppPointsRank=findViewById(R.id.tvtde_paimin6);
    }

    private void initData() {
        requestTeamInfo();
    }

    /**
     * Sends one request for this team; on success the callback parses the reply and fills the
     * header and the stats rows, and on failure the handler does nothing, so the views keep what
     * the layout set.
     */
    private void requestTeamInfo() {
        HttpHelper.request(
                this,
                "http://sportsnba.qq.com/team/info?teamId=" + teamId + "&from=app",
                new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The reply's string form is parsed into TeamDeTitleBean and unwrapped to
                        // its data part, from which base info, rank info and stats are all read.
                        TeamDeTitleBean.DataBean teamInfo = JsonParser.parse(data.toString(), TeamDeTitleBean.class).getData();
                        // City and team name are joined with no separator, so city "A" and name
                        // "B" give the title "AB".
                        String title = teamInfo.getBaseInfo().getCity() + teamInfo.getBaseInfo().getTeamName();
                        String teamName = teamInfo.getBaseInfo().getTeamName();
                        String teamLogo = teamInfo.getBaseInfo().getTeamLogo();
                        String wins = teamInfo.getRankInfo().getWins();
                        String losses = teamInfo.getRankInfo().getLosses();
                        String rank = teamInfo.getRankInfo().getConferenceRank();
                        String coach = teamInfo.getBaseInfo().getCoach();
                        String streak = teamInfo.getRankInfo().getStreak();

                        titleView.setText(title);
                        // Using the application context ties this image load to the app's
                        // lifecycle rather than to this activity's.
                        Glide.with(getApplicationContext()).load(teamLogo).into(logoView);
                        nameView.setText(teamName);
                        // Wins and losses are followed by the win and loss characters, e.g. wins
                        // "30" and losses "12" show as "30胜.12负".
                        recordView.setText(wins + "胜." + losses + "负");
                        rankView.setText("排名" + rank);
                        coachView.setText("教练" + coach);
                        streakView.setText("连续战绩" + streak);

                        // Each row's value comes from the stats part of the reply and its label is
                        // a fixed caption, set in the same order that bindViews numbered the rows.
                        pointsValue.setText(teamInfo.getStats().getPoint());
                        pointsLabel.setText("得分");
                        reboundValue.setText(teamInfo.getStats().getRebound());
                        reboundLabel.setText("篮板");
                        assistValue.setText(teamInfo.getStats().getAssist());
                        assistLabel.setText("助攻");
                        blockValue.setText(teamInfo.getStats().getBlock());
                        blockLabel.setText("盖帽");
                        stealValue.setText(teamInfo.getStats().getSteal());
                        stealLabel.setText("抢断");
                        oppPointsValue.setText(teamInfo.getStats().getOppPoint());
                        oppPointsLabel.setText("失分");
                    }

                    @Override
                    public void onFailure(String errMsg) {
                    }
                }
        );
    }
}
